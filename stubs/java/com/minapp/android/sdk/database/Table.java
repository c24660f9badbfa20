package com.minapp.android.sdk.database;

import com.google.gson.JsonObject;
import com.minapp.android.sdk.Store;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the minapp BaaS SDK: one table of the in-process store. Queries answer later on
 * the main thread with copies of the matching rows.
 */
public class Table {

    final String name;

    public Table(String name) {
        this.name = name;
    }

    public void queryInBackground(final Query query, final BaseCallback<PagedList<Record>> cb) {
        Store.post(new Runnable() {
            @Override
            public void run() {
                List<Record> records = new ArrayList<>();
                for (JsonObject row : query.select(Store.rows(name))) {
                    records.add(new Record(Table.this, row.deepCopy()));
                }
                cb.onSuccess(new PagedList<>(records));
            }
        });
    }

    /** A record bound to the row with this id; saving it changes only the fields put. */
    public Record fetchWithoutData(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        return new Record(this, json);
    }

    /** A new record; saving it inserts a row. */
    public Record createRecord() {
        return new Record(this, new JsonObject());
    }
}
