package com.minapp.android.sdk.wechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.minapp.android.sdk.Store;

/**
 * Stand-in for the minapp BaaS SDK WeChat pay. No payment service exists here: pay() starts a
 * harmless intent for result, and getOrderResultFromData() ALWAYS answers unpaid ("未支付").
 * Only a test may make it answer paid, through setPaidForTest(true); no app code, start or
 * setting may call it. BaaS.init turns it back to unpaid.
 */
public class WechatComponent {

    private static final String TAG = "WechatComponent";
    private static final String ACTION_PAY = "com.minapp.android.sdk.wechat.PAY";

    private static boolean paidForTest;

    public static void pay(WechatOrder order, int requestCode, Activity activity) throws WechatNotInitException {
        if (Store.context == null) {
            throw new WechatNotInitException();
        }
        Intent intent = new Intent(ACTION_PAY)
                .putExtra("total_cost", order.totalCost)
                .putExtra("description", order.description)
                .putExtra("merchandise_record_id", order.merchandiseRecordId);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "pay: no payment screen", e);
        }
    }

    public static WechatOrderResult getOrderResultFromData(Intent data) {
        // The data is ignored; the real SDK reads the payment outcome from it.
        return new WechatOrderResult(paidForTest ? null : new Exception("未支付"));
    }

    /** Test hook only: makes later results answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
