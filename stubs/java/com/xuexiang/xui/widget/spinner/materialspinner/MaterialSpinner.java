package com.xuexiang.xui.widget.spinner.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xuexiang.xui.adapter.simple.XUISimpleAdapter;
import com.xuexiang.xui.widget.popupwindow.popup.XUIListPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XUI's MaterialSpinner: a TextView showing the chosen item; a tap opens the items
 * in a list popup, and a pick sets the text and calls the listener.
 */
public class MaterialSpinner extends TextView {

    private final List<Object> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * No spinner attributes are read from attrs here, unlike XUI's MaterialSpinner; only
     * TextView's own attributes take effect.
     */
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    /** Shows the first item. */
    @SafeVarargs
    public final <T> void setItems(T... items) {
        this.items.clear();
        for (T item : items) {
            this.items.add(item);
        }
        setText(items.length > 0 ? String.valueOf(items[0]) : "");
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @SuppressWarnings("unchecked")
    private void showItems() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        final XUIListPopup popup = new XUIListPopup(getContext(), XUISimpleAdapter.create(getContext(), names));
        popup.create(getWidth(), getResources().getDisplayMetrics().heightPixels / 2, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                Object item = items.get(position);
                setText(String.valueOf(item));
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(MaterialSpinner.this, position, id, item);
                }
            }
        });
        popup.show(this);
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }
}
