package com.minapp.android.sdk.util;

import java.util.List;

/**
 * Stand-in for the minapp BaaS SDK: one page of query results.
 */
public class PagedList<T> {

    private final List<T> objects;

    public PagedList(List<T> objects) {
        this.objects = objects;
    }

    public List<T> getObjects() {
        return objects;
    }
}
