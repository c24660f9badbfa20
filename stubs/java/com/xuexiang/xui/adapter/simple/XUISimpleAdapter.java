package com.xuexiang.xui.adapter.simple;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Stand-in for XUI's XUISimpleAdapter: a one-line text list adapter.
 */
public class XUISimpleAdapter extends ArrayAdapter<String> {

    /**
     * Platform list row, not XUI's own item layout.
     */
    private XUISimpleAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    public static XUISimpleAdapter create(Context context, String[] items) {
        return new XUISimpleAdapter(context, items);
    }
}
