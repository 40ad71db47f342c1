/*
 * Integer codes for app-defined messages. Each is an offset from one shared base, so LOGIN_OUT is
 * 10001 and OFFLINE is 10009.
 */
package com.renroria.common;

/**
 * Hht aoto send msg
 */
public class CustomMessageConstant {

    /**
     * Keeps these codes in their own range starting above 10000. MyApplication posts OFFLINE on
     * the event bus when a forced offline happens in a live room.
     */
    public static final int CUSTOM_MESSAGE_BASE = 10000;

    /**
     * 我主动退出
     */
    public static final int LOGIN_OUT = CUSTOM_MESSAGE_BASE + 1;

    /**
     * 用户主动关闭课程
     */
    public static final int CLOSE_MAIN = CUSTOM_MESSAGE_BASE + 2;

    public static final int SELECT_USER = CUSTOM_MESSAGE_BASE + 3;

    public static final int DELETE_USER = CUSTOM_MESSAGE_BASE + 4;

    public static final int OFFLINE_EXIT = CUSTOM_MESSAGE_BASE + 5;

    public static final int OFFLINE_LOGIN = CUSTOM_MESSAGE_BASE + 6;

    public static final int END_CLASS = CUSTOM_MESSAGE_BASE + 7;

    public static final int LOGIN_FAILE = CUSTOM_MESSAGE_BASE + 8;

    public static final int OFFLINE = CUSTOM_MESSAGE_BASE + 9;

}
