/*
 * Success callback base for streams of BaseResponse subclasses. Code "200" goes to onSuccess, and
 * any other code goes first to the subclass onError and then to the view. On the token-expired
 * code it also clears the stored token and posts a TokenExpireEvent on the default EventBus,
 * guarded by the static UserInfoManager.isLoginDisable flag.
 */
package com.tang.net;

import com.tang.base.BaseResponse;
import com.tang.base.BaseView;
import com.tang.user.UserInfoManager;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 响应体成功回调
 *
 * @param <T>
 */
public abstract class ResultConsumer<T> implements Consumer<T> {

    private BaseView mBaseView;

    public ResultConsumer(BaseView baseView) {
        this.mBaseView = baseView;
    }


    @Override
    public void accept(T t) throws Exception {
        // T must be a BaseResponse, or this cast throws ClassCastException into the stream.
        BaseResponse baseResponse = (BaseResponse) t;
        String code = baseResponse.getCode();
        if (code.equals(ResponseCode.SUCCESS)) {//正常请求
            onSuccess(t);
        } else { //请求失败
            onError(baseResponse.getCode(), baseResponse.getMessage());
            switch (baseResponse.getCode()) {
                case ResponseCode.TOKEN_EXPIRE:
                    // The flag makes only the first expired response clear the token and post the
                    // event, for as long as the flag stays true.
                    if (!UserInfoManager.isLoginDisable) {
                        UserInfoManager.isLoginDisable = true;
                        UserInfoManager.getInstance().setToken("");
                        EventBus.getDefault().post(new TokenExpireEvent());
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

    /**
     * 错误回调
     *
     * @param message
     */
    abstract public void onError(String code, String message);

}
