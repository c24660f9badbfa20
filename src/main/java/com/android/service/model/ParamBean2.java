package com.android.service.model;

import java.io.Serializable;

/**
 * One parameter of a parameter database, a row of table "parameters2". Field names are the record
 * keys. Serializable: it is passed in Intents.
 */
public class ParamBean2 implements Serializable {

    /**
     * No setters: the fields come only from the record, and any missing key leaves null.
     */
    private String name;
    private String function;
    private String creator;
    /**
     * Id of the "parameters" row it belongs to.
     */
    private String parentId;

    public String getName() {
        return name;
    }

    public String getFunction() {
        return function;
    }

    public String getCreator() {
        return creator;
    }

    public String getParentId() {
        return parentId;
    }
}
