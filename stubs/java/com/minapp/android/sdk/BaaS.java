package com.minapp.android.sdk;

import android.content.Context;
import android.util.Log;

import com.minapp.android.sdk.model.StatusResp;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.wechat.WechatComponent;

import java.util.Locale;
import java.util.Random;

/**
 * Stand-in for the minapp BaaS SDK entry point: init and the sms code of the phone sign-in.
 * The code is not sent anywhere; it is written to the log (tag "BaaS").
 */
public class BaaS {

    private static final String TAG = "BaaS";
    private static final Random RANDOM = new Random();

    /** Keeps the context and starts with an empty store, nobody signed in and pay unpaid. */
    public static void init(Context context) {
        Store.reset(context);
        WechatComponent.setPaidForTest(false);
    }

    public static void sendSmsCode(String phone, final BaseCallback<StatusResp> cb) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        Store.SMS_CODES.put(phone, code);
        // The code is only logged; the real SDK has the service send it by SMS.
        Log.i(TAG, "验证码 " + phone + ": " + code);
        Store.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new StatusResp(true));
            }
        });
    }
}
