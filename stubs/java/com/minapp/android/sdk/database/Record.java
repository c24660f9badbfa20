package com.minapp.android.sdk.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minapp.android.sdk.Store;
import com.minapp.android.sdk.util.BaseCallback;

import java.util.Map;

/**
 * Stand-in for the minapp BaaS SDK: a record, its values kept as a Gson JSON object (a CloudFile
 * becomes {id,name,path}, a list an array). Saving with an id updates that row, without one it
 * inserts a row with a new id, created_by and created_at.
 */
public class Record {

    private static final Gson GSON = new Gson();
    /** Tables whose new rows wait for review. */
    private static final String[] REVIEWED_TABLES = {"instruction_books", "maintains", "spares", "parameters"};

    private final Table table;
    private JsonObject json;

    public Record() {
        this(null, new JsonObject());
    }

    Record(Table table, JsonObject json) {
        this.table = table;
        this.json = json;
    }

    public Record put(String key, Object value) {
        json.add(key, GSON.toJsonTree(value));
        return this;
    }

    public Record putAll(Record record) {
        for (Map.Entry<String, JsonElement> e : record.json.entrySet()) {
            if (!e.getKey().equals("id")) {
                json.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return this;
    }

    public String getId() {
        JsonElement id = json.get("id");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    public JsonObject _getJson() {
        return json;
    }

    /**
     * Saves into the in-process Store on a later main-loop turn and nothing leaves the device,
     * unlike the SDK, which saves the record to the backend.
     */
    public void saveInBackground(final BaseCallback<Record> cb) {
        Store.post(new Runnable() {
            @Override
            public void run() {
                if (table == null) {
                    cb.onFailure(new Exception("记录不属于任何表"));
                    return;
                }
                String id = getId();
                if (id != null) {
                    JsonObject row = Store.find(table.name, id);
                    if (row == null) {
                        cb.onFailure(new Exception("记录不存在: " + id));
                        return;
                    }
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        row.add(e.getKey(), e.getValue().deepCopy());
                    }
                    json = row.deepCopy();
                } else {
                    JsonObject row = json.deepCopy();
                    row.addProperty("id", Store.newId());
                    if (Store.userId != null) {
                        row.addProperty("created_by", Store.userId);
                    }
                    row.addProperty("created_at", System.currentTimeMillis() / 1000);
                    for (String name : REVIEWED_TABLES) {
                        if (name.equals(table.name)) {
                            addDefault(row, "visible", false);
                            addDefault(row, "audit", -1);
                            addDefault(row, "read", 0);
                            addDefault(row, "like", 0);
                        }
                    }
                    Store.rows(table.name).add(row);
                    json = row.deepCopy();
                }
                cb.onSuccess(Record.this);
            }
        });
    }

    private static void addDefault(JsonObject row, String key, Object value) {
        if (!row.has(key)) {
            row.add(key, GSON.toJsonTree(value));
        }
    }
}
