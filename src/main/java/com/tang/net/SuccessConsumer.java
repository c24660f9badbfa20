/*
 * Uses the same code routing as ResultConsumer but has no subclass error hook, so codes other than
 * "200" go straight to the view's onError. On token expiry it clears the token and starts the
 * login screen through an implicit intent with a fixed action and the default category, using the
 * Context it was given.
 */
package com.tang.net;

import android.content.Context;
import android.content.Intent;

import com.tang.base.BaseResponse;
import com.tang.base.BaseView;
import com.tang.user.UserInfoManager;

import io.reactivex.functions.Consumer;

/**
 * 响应体成功回调
 *
 * @param <T>
 */
public abstract class SuccessConsumer<T> implements Consumer<T> {

    private BaseView mBaseView;
    private final Context context;

    public SuccessConsumer(BaseView baseView, Context context) {
        this.mBaseView = baseView;
        this.context = context;
    }


    @Override
    public void accept(T t) throws Exception {
        BaseResponse baseResponse = (BaseResponse) t;
        String code = baseResponse.getCode();
        if (code.equals(ResponseCode.SUCCESS)) {//正常请求
            onSuccess(t);
        } else { //请求失败
            switch (baseResponse.getCode()) {
                case ResponseCode.TOKEN_EXPIRE:
                    // Shares the static isLoginDisable flag with ResultConsumer. Whichever
                    // consumer sees the first expiry handles it, and later expiries are skipped
                    // while the flag is true.
                    if (!UserInfoManager.isLoginDisable) {
                        UserInfoManager.isLoginDisable = true;
                        UserInfoManager.getInstance().setToken("");
                        Intent intent = new Intent();
                        intent.setAction("com.android.service.feature.activity.login.LoginActivity");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        context.startActivity(intent);
                    }
                    break;
            }
            mBaseView.onError(code, baseResponse.getMessage());
        }
    }

    /**
     * 成功回调
     *
     * @param t
     */
    abstract public void onSuccess(T t);

}
