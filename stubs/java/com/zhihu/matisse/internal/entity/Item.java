package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/**
 * Stand-in for Matisse's Item: one picked media item.
 */
public class Item {

    private final Uri contentUri;

    public Item(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public Uri getContentUri() {
        return contentUri;
    }
}
