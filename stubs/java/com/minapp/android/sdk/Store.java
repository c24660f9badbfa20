package com.minapp.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the minapp BaaS SDK: the shared state of the in-process backend (tables, sms
 * codes, signed-in user, files folder). Internal to the stand-in; the app and tests go through
 * BaaS, Table, Record, Auth and Storage. Rows are only touched on the main thread.
 */
public final class Store {

    /** Application context, for the files folder. */
    public static volatile Context context;
    /** Signed-in user's numeric id, or null. */
    public static Long userId;
    /** Last code sent to each phone. */
    public static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();

    private Store() {
    }

    static void reset(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        userId = null;
        SMS_CODES.clear();
        TABLES.clear();
    }

    /** The rows of a table (created empty on first use). */
    public static List<JsonObject> rows(String table) {
        List<JsonObject> rows = TABLES.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(table, rows);
        }
        return rows;
    }

    public static JsonObject find(String table, String id) {
        for (JsonObject row : rows(table)) {
            if (row.has("id") && id.equals(row.get("id").getAsString())) {
                return row;
            }
        }
        return null;
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** Runs later on the main thread, never at once. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
