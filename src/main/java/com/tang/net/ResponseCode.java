/*
 * Code strings that the result consumers compare against BaseResponse.getCode().
 */
package com.tang.net;

public interface ResponseCode {
    static final String SUCCESS = "200";
    /**
     * 未登录
     */
    static final String TOKEN_EXPIRE = "UNAUTHORIZED";
}
