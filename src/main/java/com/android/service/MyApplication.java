package com.android.service;

import android.app.Application;

import com.minapp.android.sdk.BaaS;
import com.tang.user.UserInfoManager;
import com.xuexiang.xui.XUI;

/**
 * Starts the libraries the screens rely on: XUI (toasts), the BaaS backend, and the user store.
 */
public class MyApplication extends Application {

    /**
     * Runs once per process before any screen opens, so every screen can use these libraries.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        XUI.init(this);
        BaaS.init(this);
        UserInfoManager.init(this);
    }
}
