package com.minapp.android.sdk.auth.model;

/**
 * Stand-in for the minapp BaaS SDK: phone + sms code sign-in request.
 */
public class SignInByPhoneRequest {

    private final String phone;
    private final String code;

    public SignInByPhoneRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }
}
