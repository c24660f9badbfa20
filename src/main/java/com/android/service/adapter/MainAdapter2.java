/*
 * Shows devices by name as a single-choice list: selectPosition holds the highlighted row, convert
 * paints that row with a colored background and white text and all others white, and a row tap
 * moves the selection, redraws the list and reports the tapped position and name to the listener.
 */
package com.android.service.adapter;

import android.graphics.Color;
import android.view.View;

import com.android.service.R;
import com.android.service.model.DeviceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainAdapter2 extends BaseQuickAdapter<DeviceBean> {
    /**
     * Starts at 0, so the first row is highlighted before any tap; setSelectPosition changes it
     * without redrawing, leaving the refresh to the caller.
     */
    private int selectPosition = 0;
    private OnSelectedChanged listener;
    public MainAdapter2(int layoutResId, List<DeviceBean> data) {
        super(layoutResId, data);
    }

    public void setListener(OnSelectedChanged listener) {
        this.listener = listener;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public interface OnSelectedChanged {
        void onClickSelect(int position,String name);
    }
    @Override
    protected void convert(final BaseViewHolder helper, final DeviceBean item) {
        helper.setText(R.id.name,item.getName());
        if (helper.getAdapterPosition() != selectPosition) {
            helper.getView(R.id.viewRoot).setBackgroundColor(Color.WHITE);
            helper.setTextColor(R.id.name,mContext.getResources().getColor(R.color.text_back));
        } else {
            helper.getView(R.id.viewRoot).setBackgroundColor(Color.parseColor("#4FC488"));
            helper.setTextColor(R.id.name,mContext.getResources().getColor(R.color.white));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays right after items move. Example: with row 0 selected, tapping row 3 sets
                // 3, every row is rebound (row 0 turns white) and the listener gets 3 and that
                // item's name; a listener must be set first.
                selectPosition = helper.getAdapterPosition();
                notifyDataSetChanged();
                listener.onClickSelect(selectPosition,item.getName());
            }
        });
    }
}
