package com.renroria.openlive.bean;

/**
 * The logged-in user, parsed with Gson from the "data" of the login reply; field names are the
 * reply's keys.
 */
public class User {
    private String uid;

    /**
     * 登录账号（手机号）
     */
    private String username;

    private String realname;

    /**
     * 任教科目
     */
    private String subject;

    private String grade;

    private String defaultSchoolName;

    /**
     * 头像地址
     */
    private String avatar;

    private String mobile;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getRealname() {
        return realname;
    }

    public String getSubject() {
        return subject;
    }

    public String getGrade() {
        return grade;
    }

    public String getDefaultSchoolName() {
        return defaultSchoolName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }
}
