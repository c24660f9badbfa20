package com.minapp.android.sdk.util;

/**
 * Stand-in for the minapp BaaS SDK: the callback of every background call (main thread).
 */
public interface BaseCallback<T> {

    void onSuccess(T t);

    void onFailure(Throwable t);
}
