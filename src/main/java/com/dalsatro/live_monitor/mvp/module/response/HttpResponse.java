/*
 * Offers getters and no setters, so the fields are filled from outside the class; data takes the
 * type given as T.
 */
package com.dalsatro.live_monitor.mvp.module.response;

/**
 * Reply of the maker's server: code 0 means success, data holds the call's result.
 */
public class HttpResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
