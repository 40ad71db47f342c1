/*
 * Describes one course member: live role and status codes, uid, name, phone and school. Each field
 * has a plain getter and setter with no validation.
 */
package com.renroria.openlive.bean;

public class Member {
    /**
     *  直播身份
     * 0、申请(STUDENT_APPLY)
     * 2、直播成员(STUDENT_LIVE) 老师统一2
     */
    private int sm_member_type;

    /**
     * Any int is accepted; no status codes are checked here.
     */
    private int sm_member_status;

    /**
     * The uid is a String here, while CourseDetail keeps sc_uid as an int, so comparing the two
     * needs a conversion.
     */
    private String sm_uid;

    private String realname;

    private String mobile;

    private String defaultSchoolID;

    private String defaultSchoolName;

    public String getSm_uid() {
        return sm_uid;
    }

    public void setSm_uid(String sm_uid) {
        this.sm_uid = sm_uid;
    }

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
}
