package com.minapp.android.sdk.auth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minapp.android.sdk.Store;
import com.minapp.android.sdk.auth.model.SignInByPhoneRequest;
import com.minapp.android.sdk.user.User;
import com.minapp.android.sdk.util.BaseCallback;

import java.util.UUID;

/**
 * Stand-in for the minapp BaaS SDK sign-in: accepts only the last code BaaS.sendSmsCode made
 * for the phone. The user id is a number derived from the phone, so it stays the same for it;
 * the nickname comes from the user's _userprofile row (made with an empty nickname if missing).
 */
public class Auth {

    private static final String PROFILE_TABLE = "_userprofile";

    public static void signInByPhoneInBackground(final SignInByPhoneRequest request, final BaseCallback<User> cb) {
        Store.post(new Runnable() {
            @Override
            public void run() {
                String phone = request.getPhone();
                String code = Store.SMS_CODES.get(phone);
                if (code == null || !code.equals(request.getCode())) {
                    cb.onFailure(new Exception("验证码错误"));
                    return;
                }
                // Here the id comes from the phone's hash; the real service assigns user ids.
                long uid = 1000000L + (phone.hashCode() & 0x7fffffffL);
                String id = String.valueOf(uid);
                JsonObject profile = Store.find(PROFILE_TABLE, id);
                if (profile == null) {
                    profile = new JsonObject();
                    profile.addProperty("id", id);
                    profile.addProperty("nickname", "");
                    Store.rows(PROFILE_TABLE).add(profile);
                }
                JsonElement nickname = profile.get("nickname");
                String name = nickname == null || nickname.isJsonNull() ? "" : nickname.getAsString();
                Store.userId = uid;
                cb.onSuccess(new User(id, phone, name, "", UUID.randomUUID().toString()));
            }
        });
    }
}
