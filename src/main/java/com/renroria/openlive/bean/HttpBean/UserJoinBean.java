package com.renroria.openlive.bean.HttpBean;

import com.renroria.openlive.net.BaseParams;

/**
 * Parameters of the join addresses (…/pswcourse); each field name is sent as a parameter name.
 */
public class UserJoinBean implements BaseParams {
    /**
     * 课程编号
     */
    private String sc_course_number;

    /**
     * 课程密码
     */
    private String sc_password;

    private String uid;

    public void setSc_course_number(String sc_course_number) {
        this.sc_course_number = sc_course_number;
    }

    public void setSc_password(String sc_password) {
        this.sc_password = sc_password;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
