/*
 * Holds one course's details as a plain data object: schedule times as longs, live settings and
 * stream addresses, the current user's identity and membership codes, and the course's Member
 * list. Apart from getCode, every method reads or writes exactly one field, with no checks or
 * conversions, so any value the caller supplies is stored as given.
 */
package com.renroria.openlive.bean;

import java.util.List;

public class CourseDetail {
    /* 课程编号*/
    private String sc_course_number ;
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
    private long sc_start_time;

    /**
     * 课程时长
     */
    private long sc_time_length;

    /**
     * 课程结束时间
     */
    private long sc_end_time;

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
     * 课程老师UID
     */
    private int sc_uid;

    /**
     * 是否为课程老师
     * 1、是
     * 0、否
     */
    private int sc_is_admin;

    /**
     * 课程状态 1=待开课，2=上课中，3=已上完
     */
    private int sc_status;

    /**
     * 课程科目ID
     */
    private int sc_subject_id;

    /**
     * 课程科目名称
     */
    private String sc_subject_name;
    /**
     * 课程密码
     */
    private String sc_password;

    /**
     * 视频上流地址
     */
    private String sc_flow_up;

    /**
     * 视频下流地址
     */
    private String sc_flow_down;

    /**
     * 视频播放代码
     */
    private String sc_live_code;

    /**
     * 用户信息
     */
    private String realname;

    /**
     * These fields and realname are plain strings; nothing here checks their format or whether
     * they are empty.
     */
    private String mobile;

    private String defaultSchoolID;

    private String defaultSchoolName;

    /**
     * The getter and setter pass this list reference through without copying it, so edits made
     * through either reach the same list.
     */
    private List<Member> member;

    /**
     * 用户类型
     * 1：管理员;2：老师; 3：学生
     */
    private int sm_member_type;

    /**
     * 用户状态
     * 0 : 申请中
     * 1 : 正常;
     * 2 : 黑名单;
     * 3 : 离开
     */
    private int sm_member_status;

    /**
     * 换班时候返回信息
     */
    private String c_name;

    /**
     * 优先于 sc_uid 使用的代码（大于0时有效）
     */
    private int e_code;

    /**
     * For example, e_code 0 with sc_uid 42 returns 42, and e_code 7 returns 7. A negative e_code
     * also falls back to sc_uid.
     */
    public int getCode(){
        return e_code > 0 ? e_code : sc_uid;
    }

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
     * The times are longs here, while JoinInfo keeps the same fields as strings. The unit depends
     * on whoever fills the object.
     */
    public long getSc_start_time() {
        return sc_start_time;
    }

    public long getSc_time_length() {
        return sc_time_length;
    }

    public void setSc_time_length(long sc_time_length) {
        this.sc_time_length = sc_time_length;
    }

    public long getSc_end_time() {
        return sc_end_time;
    }

    public void setSc_end_time(long sc_end_time) {
        this.sc_end_time = sc_end_time;
    }

    public String getSc_info() {
        return sc_info;
    }

    public void setSc_info(String sc_info) {
        this.sc_info = sc_info;
    }

    /**
     * This is an int flag rather than a boolean, so values other than 0 and 1 are stored
     * unchanged.
     */
    public int getSc_allow_live() {
        return sc_allow_live;
    }

    public void setSc_allow_live(int sc_allow_live) {
        this.sc_allow_live = sc_allow_live;
    }

    public int getSc_uid() {
        return sc_uid;
    }

    public void setSc_uid(int sc_uid) {
        this.sc_uid = sc_uid;
    }

    /**
     * Like sc_allow_live, this is an int flag that the code never checks against 0 or 1.
     */
    public int getSc_is_admin() {
        return sc_is_admin;
    }

    public void setSc_is_admin(int sc_is_admin) {
        this.sc_is_admin = sc_is_admin;
    }

    /**
     * The status codes are not enforced; any int is stored and returned.
     */
    public int getSc_status() {
        return sc_status;
    }

    public void setSc_status(int sc_status) {
        this.sc_status = sc_status;
    }

    public int getSc_subject_id() {
        return sc_subject_id;
    }

    public void setSc_subject_id(int sc_subject_id) {
        this.sc_subject_id = sc_subject_id;
    }

    public String getSc_subject_name() {
        return sc_subject_name;
    }

    public void setSc_subject_name(String sc_subject_name) {
        this.sc_subject_name = sc_subject_name;
    }

    public String getSc_password() {
        return sc_password;
    }

    public void setSc_password(String sc_password) {
        this.sc_password = sc_password;
    }

    public String getSc_flow_up() {
        return sc_flow_up;
    }

    public void setSc_flow_up(String sc_flow_up) {
        this.sc_flow_up = sc_flow_up;
    }

    public String getSc_flow_down() {
        return sc_flow_down;
    }

    public void setSc_flow_down(String sc_flow_down) {
        this.sc_flow_down = sc_flow_down;
    }

    public String getSc_live_code() {
        return sc_live_code;
    }

    public void setSc_live_code(String sc_live_code) {
        this.sc_live_code = sc_live_code;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDefaultSchoolID() {
        return defaultSchoolID;
    }

    public void setDefaultSchoolID(String defaultSchoolID) {
        this.defaultSchoolID = defaultSchoolID;
    }

    public String getDefaultSchoolName() {
        return defaultSchoolName;
    }

    public void setDefaultSchoolName(String defaultSchoolName) {
        this.defaultSchoolName = defaultSchoolName;
    }

    public String getSc_course_number() {
        return sc_course_number;
    }

    public void setSc_course_number(String sc_course_number) {
        this.sc_course_number = sc_course_number;
    }

    public void setSc_start_time(long sc_start_time) {
        this.sc_start_time = sc_start_time;
    }

    public List<Member> getMember() {
        return member;
    }

    public void setMember(List<Member> member) {
        this.member = member;
    }

    /**
     * Member has fields with the same names, but their documented codes differ from this class's,
     * so the two cannot be compared directly.
     */
    public int getSm_member_type() {
        return sm_member_type;
    }

    public void setSm_member_type(int sm_member_type) {
        this.sm_member_type = sm_member_type;
    }

    public int getSm_member_status() {
        return sm_member_status;
    }

    public void setSm_member_status(int sm_member_status) {
        this.sm_member_status = sm_member_status;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    /**
     * Returns the raw value; getCode gives the value with the sc_uid fallback applied.
     */
    public int getE_code() {
        return e_code;
    }

    public void setE_code(int e_code) {
        this.e_code = e_code;
    }
}
