package com.renroria.openlive.bean;

/**
 * IM login credentials, parsed with Gson from the "data" of the api/im/getsign reply.
 */
public class UserSign {
    /**
     * IM 账号
     */
    private String identifier;

    /**
     * IM 签名
     */
    private String imsign;

    public String getIdentifier() {
        return identifier;
    }

    public String getImsign() {
        return imsign;
    }
}
