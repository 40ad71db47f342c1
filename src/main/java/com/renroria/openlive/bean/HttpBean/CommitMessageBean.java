package com.renroria.openlive.bean.HttpBean;

import com.renroria.openlive.net.BaseParams;

/**
 * Parameters of api/appnew/userreport (feedback); each field name is sent as a parameter name.
 */
public class CommitMessageBean implements BaseParams {
    /**
     * 反馈内容
     */
    private String content;

    /**
     * 联系方式，可为空
     */
    private String userinfo;

    private String uid;

    /**
     * 反馈类型
     */
    private String typeid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
