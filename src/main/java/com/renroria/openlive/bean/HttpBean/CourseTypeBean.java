package com.renroria.openlive.bean.HttpBean;

import com.renroria.openlive.net.BaseParams;

/**
 * Parameters of api/shuangshi/getcoursetype; each field name is sent as a parameter name.
 */
public class CourseTypeBean implements BaseParams {
    /**
     * 课程编号
     */
    private String sc_course_number;

    public void setSc_course_number(String sc_course_number) {
        this.sc_course_number = sc_course_number;
    }
}
