/*
 * Builds server URLs and picks between paired endpoint paths by course type. The path constants
 * are relative strings. The three host getters join the mutable HTTP and URL fields into absolute
 * bases, so changing either field changes every base returned afterwards. Each type-based getter
 * returns the device path only when the type equals ENUM_COURSE_TYPE.DEVICE's value, and returns
 * the user path for any other number.
 */
package com.renroria.common;

import com.renroria.openlive.bean.type.ENUM_COURSE_TYPE;

public class HttpAddress {

    public static final String GET_SIGN = "api/im/getsign";

    public static final String USER_LOGIN = "api/userstep/login";

    public static final String JOIN_CLASS_DEVICE = "api/ecourse/pswcourse";
    public static final String JOIN_CLASS_USER = "api/shuangshi/pswcourse";

    public static final String COURSE_ACTION_DEVICE = "api/einteract/courseaction";
    public static final String COURSE_ACTION_USER = "api/shuangshi/courseaction";

    public static final String USER_STATUS = "api/im/getuserstatus";

    public static final String CLASS_DETAIL_DEVICE = "api/ecourse/coursedetail";
    public static final String CLASS_DETAIL_USER = "api/shuangshi/coursedetail";

    public static final String USER_REPORT = "api/appnew/userreport";

    public static final String COURSE_TYPE = "api/shuangshi/getcoursetype";

    public static final String USER_INFO = "api/user/userinfo";

    /**
     * Passed to HttpManager.init when MyApplication starts up.
     */
    public static final String CONFIG = "cn";

    /**
     * These two are not final, so they can be reassigned at runtime, and the getters below read
     * their current values on each call.
     */
    public static String HTTP = "https://";
    public static String URL = "example/";

    public static String getLoginUrl() {
        return HTTP + "www.liveclass." + URL;
    }

    public static String getShuangShiUrl() {
        return HTTP + "shuangshi.liveclass." + URL;
    }

    public static String getAgreementUrl(){
        return HTTP + "statics.liveclass."+ URL + "agreement.html";
    }

    /**
     * Any type that is not the device value, including unknown or unset numbers, falls through to
     * the user path.
     */
    public static String getActionAddress(int type) {
        return type == ENUM_COURSE_TYPE.DEVICE.value() ? COURSE_ACTION_DEVICE : COURSE_ACTION_USER;
    }

    public static String getJoinClassAddress(int type) {
        return type == ENUM_COURSE_TYPE.DEVICE.value() ? JOIN_CLASS_DEVICE : JOIN_CLASS_USER;
    }

    public static String getClassDetailAddress(int type) {
        return type == ENUM_COURSE_TYPE.DEVICE.value() ? CLASS_DETAIL_DEVICE : CLASS_DETAIL_USER;
    }

}
