package com.tech.whiteboard.data;

/**
 * Envelope of the whiteboard service's JSON answers: {"code":0,"msg":"ok","data":...}; code 0 is
 * success.
 */
public class BaseEntity<T> {
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public T getData() {
        return data;
    }
}
