package com.android.service.model;

import java.io.Serializable;

/**
 * Parameter database of a device model, a row of table "parameters". Field names are the record
 * keys. Serializable: it is passed in Intents.
 */
public class ParamBean implements Serializable {

    private String id;
    private String name;
    private String type;
    /**
     * Held as a String id, unlike created_by, which is numeric.
     */
    private String modelId;
    private String creator;
    private int read;
    private int like;
    private boolean visible;
    /**
     * -1 waiting for review, 1 passed, 0 refused.
     */
    private int audit;
    /**
     * Numeric id of the user who created the row (system field).
     */
    private long created_by;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getModelId() {
        return modelId;
    }

    public String getCreator() {
        return creator;
    }

    public int getRead() {
        return read;
    }

    public int getLike() {
        return like;
    }

    public boolean getVisible() {
        return visible;
    }

    public int getAudit() {
        return audit;
    }

    /**
     * Keeps the underscore so the name matches the record key "created_by".
     */
    public long getCreated_by() {
        return created_by;
    }
}
