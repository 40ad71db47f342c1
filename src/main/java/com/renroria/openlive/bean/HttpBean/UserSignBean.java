package com.renroria.openlive.bean.HttpBean;

import com.renroria.openlive.net.BaseParams;

/**
 * Parameters of api/im/getsign; each field name is sent as a parameter name.
 */
public class UserSignBean implements BaseParams {
    /**
     * 应用标识，拼在 IM 账号之后
     */
    private String postfix;

    private String uid;

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
