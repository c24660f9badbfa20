package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Stand-in for XUI's XUIListPopup: a PopupWindow holding a ListView, shown below its anchor.
 * Animation style and preferred direction are accepted and have no effect.
 */
public class XUIListPopup extends PopupWindow {

    private final Context context;
    private final ListAdapter adapter;

    public XUIListPopup(Context context, ListAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
    }

    /** Builds the list; the height fits the items, up to maxHeight. */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        setContentView(listView);
        setWidth(width);
        setHeight(Math.min(listView.getMeasuredHeight(), maxHeight));
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Does nothing; the real popup applies the animation style.
     */
    public void setAnimStyle(int animStyle) {
    }

    public void setPreferredDirection(int direction) {
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
