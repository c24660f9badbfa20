package com.android.service.model;

import com.minapp.android.sdk.storage.CloudFile;

import java.io.Serializable;

/**
 * Instruction book (说明书), a row of table "instruction_books". Field names are the record keys.
 * Serializable: it is passed in Intents.
 */
public class SpecificationBean implements Serializable {

    private String id;
    private String name;
    private String type;
    /**
     * Null when the record has no file.
     */
    private CloudFile file;
    private boolean free;
    /**
     * Held as a float, so a price like 0.1 is not exact: it widens to 0.100000001.
     */
    private float money;
    /**
     * Phones of the users who paid, comma separated.
     */
    private String payer;
    private String creator;
    private String modelId;
    private int read;
    private int like;
    /**
     * A wrapper on purpose: callers null-check it.
     */
    private Boolean visible;
    /**
     * -1 waiting for review, 1 passed, 0 refused.
     */
    private int audit;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public CloudFile getFile() {
        return file;
    }

    public boolean getFree() {
        return free;
    }

    public float getMoney() {
        return money;
    }

    public String getPayer() {
        return payer;
    }

    public String getCreator() {
        return creator;
    }

    public String getModelId() {
        return modelId;
    }

    public int getRead() {
        return read;
    }

    public int getLike() {
        return like;
    }

    /**
     * May return null when the record has no value; unboxing it straight into a boolean throws
     * NullPointerException.
     */
    public Boolean getVisible() {
        return visible;
    }

    public int getAudit() {
        return audit;
    }
}
