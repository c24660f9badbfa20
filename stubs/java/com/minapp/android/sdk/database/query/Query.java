package com.minapp.android.sdk.database.query;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the minapp BaaS SDK: a query (Where, order, limit) that Table runs on its rows.
 */
public class Query {

    private Where where;
    private String orderBy;
    private long limit = -1;

    public Query put(Where where) {
        this.where = where;
        return this;
    }

    /** A leading "-" sorts descending. */
    public Query orderBy(String field) {
        this.orderBy = field;
        return this;
    }

    public Query limit(long limit) {
        this.limit = limit;
        return this;
    }

    /** Used by Table: the matching rows, sorted and cut to the limit. */
    public List<JsonObject> select(List<JsonObject> rows) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : rows) {
            if (where == null || where.matches(row)) {
                result.add(row);
            }
        }
        if (orderBy != null && orderBy.length() > 0) {
            final boolean desc = orderBy.startsWith("-");
            final String field = desc ? orderBy.substring(1) : orderBy;
            Collections.sort(result, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = compareValues(a.get(field), b.get(field));
                    return desc ? -c : c;
                }
            });
        }
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return aNull == bNull ? 0 : (aNull ? -1 : 1);
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()
                && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        String x = a.isJsonPrimitive() ? a.getAsString() : a.toString();
        String y = b.isJsonPrimitive() ? b.getAsString() : b.toString();
        return x.compareTo(y);
    }
}
