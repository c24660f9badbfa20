package com.minapp.android.sdk.wechat;

/**
 * Stand-in for the minapp BaaS SDK: the outcome of a payment; getException() is non-null when
 * it was not paid.
 */
public class WechatOrderResult {

    private final Exception exception;

    WechatOrderResult(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public Object getOrderInfo() {
        return null;
    }

    public Object getPayResp() {
        return null;
    }
}
