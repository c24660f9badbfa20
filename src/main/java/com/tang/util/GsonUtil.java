package com.tang.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * JSON through one shared Gson. The parse methods return null for null, "" or malformed JSON
 * instead of throwing; callers null-check the result.
 */
public final class GsonUtil {

    /**
     * Gson is thread-safe, so the one instance serves all callers.
     */
    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static String toJsonStr(Object object) {
        // null gives the text "null", which parseJson reads back as null.
        return gson.toJson(object);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parseJson(String json, TypeToken<T> token) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, token.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
