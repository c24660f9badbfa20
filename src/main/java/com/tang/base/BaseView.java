package com.tang.base;

/**
 * The view side of a request: told to stop its loading indicator and shown errors.
 */
public interface BaseView {

    void hideLoading();

    /**
     * Reports a failed request by its error code and a message to show.
     */
    void onError(String code, String msg);
}
