/*
 * Carries a subset of the course fields that CourseDetail also holds: id, name, schedule, live
 * permission, description and password. Each field has a plain getter and setter with no
 * validation, so values are stored exactly as given.
 */
package com.renroria.openlive.bean;

public class JoinInfo {
    /**
     * 课程ID
     */
    private int sc_id;

    /**
     * 课程名称
     */
    private String sc_name;

    /**
     * 课程开始时间
     */
    private String sc_start_time;

    /**
     * 课程时长
     */
    private String sc_time_length;

    /**
     * 课程结束时间
     */
    private String sc_end_time;

    /**
     * 课程是否允许直播
     * 1、允许
     * 0、不允许
     */
    private int sc_allow_live;
    /**
     * 课程简介
     */
    private String sc_info;

    /**
     * 课程密码
     */
    private String sc_password;

    public int getSc_id() {
        return sc_id;
    }

    public void setSc_id(int sc_id) {
        this.sc_id = sc_id;
    }

    public String getSc_name() {
        return sc_name;
    }

    public void setSc_name(String sc_name) {
        this.sc_name = sc_name;
    }

    /**
     * The start, length and end times are strings here, unlike the longs in CourseDetail, and
     * nothing here parses them into numbers.
     */
    public String getSc_start_time() {
        return sc_start_time;
    }

    public void setSc_start_time(String sc_start_time) {
        this.sc_start_time = sc_start_time;
    }

    public String getSc_time_length() {
        return sc_time_length;
    }

    public void setSc_time_length(String sc_time_length) {
        this.sc_time_length = sc_time_length;
    }

    public String getSc_end_time() {
        return sc_end_time;
    }

    public void setSc_end_time(String sc_end_time) {
        this.sc_end_time = sc_end_time;
    }

    public String getSc_info() {
        return sc_info;
    }

    public void setSc_info(String sc_info) {
        this.sc_info = sc_info;
    }

    /**
     * This is an int flag, so values other than 0 and 1 are stored unchanged.
     */
    public int getSc_allow_live() {
        return sc_allow_live;
    }

    public void setSc_allow_live(int sc_allow_live) {
        this.sc_allow_live = sc_allow_live;
    }

    public String getSc_password() {
        return sc_password;
    }

    public void setSc_password(String sc_password) {
        this.sc_password = sc_password;
    }
}
