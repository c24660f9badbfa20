package com.minapp.android.sdk.user;

/**
 * Stand-in for the minapp BaaS SDK: the signed-in user (a plain value here, not a Record).
 */
public class User {

    private final String id;
    private final String phone;
    private final String nickname;
    private final String avatar;
    private final String token;

    public User(String id, String phone, String nickname, String avatar, String token) {
        this.id = id;
        this.phone = phone;
        this.nickname = nickname;
        this.avatar = avatar;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }
}
