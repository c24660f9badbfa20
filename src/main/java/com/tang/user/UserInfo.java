/*
 * Holds the signed-in user's fields, each with a getter and setter. Gson reads and writes the
 * private fields by name when UserInfoManager stores the user as JSON. Renaming a field therefore
 * changes its JSON key, and a value stored under the old key is no longer read.
 */
package com.tang.user;

/**
 * The signed-in user, kept by UserInfoManager.
 */
public class UserInfo {

    private String id;
    private String phone;
    private String avatar;
    private String nickname;
    /**
     * 个性签名
     */
    private String qianming;
    /**
     * UserInfoManager.setUserInfo copies this into the separate API token entry when it is not
     * null.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQianming() {
        return qianming;
    }

    public void setQianming(String qianming) {
        this.qianming = qianming;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
