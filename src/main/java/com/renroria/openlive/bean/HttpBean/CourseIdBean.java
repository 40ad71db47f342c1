package com.renroria.openlive.bean.HttpBean;

import com.renroria.openlive.net.BaseParams;

/**
 * Parameters of the class detail addresses (…/coursedetail); each field name is sent as a
 * parameter name.
 */
public class CourseIdBean implements BaseParams {
    /**
     * 课程ID
     */
    private String sc_id;

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }
}
