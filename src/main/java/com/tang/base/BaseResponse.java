package com.tang.base;

/**
 * Response envelope {code, message, data}; code "200" means success (ResponseCode).
 */
public class BaseResponse<T> {

    private String code;
    private String message;
    /**
     * Null when the body has no data; check getCode() before using it.
     */
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
