/*
 * Shows filter options as rows whose checked state, read from each FilterBean, controls the name's
 * color and a tick icon.
 */
package com.android.service.adapter;

import android.widget.TextView;

import com.android.service.R;
import com.android.service.model.FilterBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<FilterBean> {
    public FilterAdapter(int layoutResId, List<FilterBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, FilterBean item) {
        TextView textView = helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name,item.getName());
        // A checked item gets the tick drawable on the right and the main blue text color.
        if (item.isCheck()){
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    mContext.getResources().getDrawable(R.mipmap.ic_gou), null);
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.blue_main));
        }else{
            // The unchecked branch clears the drawable explicitly because a recycled row may still
            // carry the tick of a previously bound checked item.
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.text_back));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
    }
}
