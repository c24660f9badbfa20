package com.minapp.android.sdk.storage;

import java.io.Serializable;

/**
 * Stand-in for the minapp BaaS SDK: an uploaded file, a plain Serializable value {id,name,path}
 * (path is the stored file's absolute path). Gson reads it back from records.
 */
public class CloudFile implements Serializable {

    private String id;
    private String name;
    private String path;

    public CloudFile() {
    }

    CloudFile(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
