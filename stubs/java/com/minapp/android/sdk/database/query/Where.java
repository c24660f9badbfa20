package com.minapp.android.sdk.database.query;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the minapp BaaS SDK: a query condition. All conditions put on one Where must hold;
 * Where.or holds when any of its parts does. An empty Where matches every row.
 */
public class Where {

    private static final Gson GSON = new Gson();

    private final List<String> keys = new ArrayList<>();
    private final List<JsonElement> equals = new ArrayList<>();
    private final List<String> contains = new ArrayList<>();
    private List<Where> anyOf;

    public Where equalTo(String key, Object value) {
        keys.add(key);
        equals.add(GSON.toJsonTree(value));
        contains.add(null);
        return this;
    }

    /** Substring of the field's string value. */
    public Where contains(String key, String value) {
        keys.add(key);
        equals.add(null);
        contains.add(value);
        return this;
    }

    public static Where or(Where... wheres) {
        Where where = new Where();
        where.anyOf = Arrays.asList(wheres);
        return where;
    }

    boolean matches(JsonObject row) {
        if (anyOf != null) {
            boolean any = false;
            for (Where w : anyOf) {
                if (w.matches(row)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            JsonElement value = row.get(keys.get(i));
            if (value == null) {
                value = JsonNull.INSTANCE;
            }
            if (equals.get(i) != null) {
                if (!equals.get(i).equals(value)) {
                    return false;
                }
            } else {
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()
                        || !value.getAsString().contains(contains.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
