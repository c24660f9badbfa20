package com.tang.user;

import android.content.Context;

import com.tang.util.GsonUtil;
import com.tang.util.SPUtil;

/**
 * Keeps the signed-in user (as JSON under "user_info") and the API token (under "token") in
 * SharedPreferences through SPUtil. init(Context) must run first (the Application does it).
 */
public final class UserInfoManager {

    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_TOKEN = "token";

    /**
     * Set once an expired token has been handled, so only the first such response reacts.
     */
    public static boolean isLoginDisable;

    private static final UserInfoManager instance = new UserInfoManager();
    private static Context context;

    private UserInfoManager() {
    }

    public static void init(Context context) {
        // The application context, so this static field never holds an Activity.
        UserInfoManager.context = context.getApplicationContext();
    }

    public static UserInfoManager getInstance() {
        return instance;
    }

    /**
     * Null when nobody has signed in. Each call reads a fresh copy; changes need setUserInfo.
     */
    public UserInfo getUserInfo() {
        // Nothing stored reads as "", which GsonUtil turns into null, as it does unreadable JSON.
        return GsonUtil.parseJson((String) SPUtil.get(context, KEY_USER_INFO, ""), UserInfo.class);
    }

    /**
     * Also keeps the user's token as the API token.
     */
    public void setUserInfo(UserInfo userInfo) {
        SPUtil.put(context, KEY_USER_INFO, GsonUtil.toJsonStr(userInfo));
        // A null token leaves the previously stored token in place.
        if (userInfo.getToken() != null) {
            setToken(userInfo.getToken());
        }
    }

    public String getToken() {
        // Empty string when no token has been stored.
        return (String) SPUtil.get(context, KEY_TOKEN, "");
    }

    public void setToken(String token) {
        SPUtil.put(context, KEY_TOKEN, token);
    }
}
