package com.minapp.android.sdk.wechat;

/**
 * Stand-in for the minapp BaaS SDK: thrown by WechatComponent.pay before BaaS.init.
 */
public class WechatNotInitException extends Exception {

    public WechatNotInitException() {
        super("微信支付未初始化");
    }
}
