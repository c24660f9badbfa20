/*
 * Handles failures in RxJava streams for a view. It hides the view's loading state, prints the
 * stack trace, then maps the exception type to one of four user-facing messages passed to
 * BaseView.onError. The code argument is "-1" in every branch.
 */
package com.tang.net;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.tang.base.BaseView;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

public class ErrorConsumer implements Consumer<Throwable> {

    private BaseView mBaseView;

    public ErrorConsumer(BaseView baseView) {
        this.mBaseView = baseView;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        mBaseView.hideLoading();
        throwable.printStackTrace();
        // Checks run in order and the first match wins. Any other Throwable, including other
        // IOException types, falls through to the last branch.
        if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
            mBaseView.onError("-1", "网络太糟糕了!");
        } else if (throwable instanceof JsonParseException || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            mBaseView.onError("-1", "服务器开小差了!");
        } else if (throwable instanceof HttpException) {
            mBaseView.onError("-1", "服务器错误!");
        } else {
            mBaseView.onError("-1", "神秘力量导致加载数据失败!");
        }

    }
}
