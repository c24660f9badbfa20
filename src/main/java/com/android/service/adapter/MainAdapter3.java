/*
 * Shows devices as a single-choice list like MainAdapter2, but each row displays the device model,
 * while the listener still receives the device name.
 */
package com.android.service.adapter;

import android.graphics.Color;
import android.view.View;

import com.android.service.R;
import com.android.service.model.DeviceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainAdapter3 extends BaseQuickAdapter<DeviceBean> {
    /**
     * Starts at 0, so the first row is highlighted until a tap; setSelectPosition does not redraw,
     * so the caller refreshes after changing it.
     */
    private int selectPosition = 0;
    private OnSelectedChanged listener;


    public MainAdapter3(int layoutResId, List<DeviceBean> data) {
        super(layoutResId, data);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setListener(OnSelectedChanged listener) {
        this.listener = listener;
    }

    public interface OnSelectedChanged {
        void onClickSelect(int position,String name);
    }
    @Override
    protected void convert(final BaseViewHolder helper, final DeviceBean item) {
        // The row shows getModel, yet the click handler below reports getName, so what is shown
        // and what is reported differ.
        helper.setText(R.id.name,item.getModel());
        if (helper.getAdapterPosition() != selectPosition) {
            helper.getView(R.id.viewRoot).setBackgroundColor(Color.WHITE);
            helper.setTextColor(R.id.name,mContext.getResources().getColor(R.color.text_back));
        } else {
            helper.getView(R.id.viewRoot).setBackgroundColor(Color.parseColor("#71D08C"));
            helper.setTextColor(R.id.name,mContext.getResources().getColor(R.color.white));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is taken from the adapter position at tap time;
                // notifyDataSetChanged rebinds every row so the old highlight clears before the
                // listener hears of the new position. The listener has to be set before any row
                // can be tapped.
                selectPosition = helper.getAdapterPosition();
                notifyDataSetChanged();
                listener.onClickSelect(selectPosition,item.getName());
            }
        });
    }
}
