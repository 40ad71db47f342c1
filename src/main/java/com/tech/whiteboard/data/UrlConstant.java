/*
 * Holds endpoint names for the serial number, point fetch and point upload requests.
 */
package com.tech.whiteboard.data;

public interface UrlConstant {

    String URL_REQUEST_SERIALNO = "getserialnumber";

    /**
     * 获取点信息
     */
    String URL_REQUEST_POINT = "getmsg";

    /**
     * 上传点信息
     */
    String URL_UPLOAD_POINT = "setmsg";
}
