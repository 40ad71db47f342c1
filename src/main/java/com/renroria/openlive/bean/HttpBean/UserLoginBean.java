package com.renroria.openlive.bean.HttpBean;

import com.renroria.openlive.net.BaseParams;

/**
 * Parameters of api/userstep/login; each field name is sent as a parameter name.
 */
public class UserLoginBean implements BaseParams {
    private String issign;

    private String username;

    private String password;

    /**
     * 用户类型
     */
    private int usertype;

    public void setIssign(String issign) {
        this.issign = issign;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }
}
