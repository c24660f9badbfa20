/*
 * Adapts a list of strings to rows built from the row layout passed to the constructor.
 */
package com.android.service.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExplainAdapter extends BaseQuickAdapter<String> {
    public ExplainAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
