package com.android.service.adapter;

import android.graphics.Color;
import android.view.View;

import com.android.service.R;
import com.android.service.model.DeviceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Single-choice list of devices by brand, the first column of the home screen; the row at
 * selectPosition is highlighted, and the first row starts selected.
 */
public class MainAdapter extends BaseQuickAdapter<DeviceBean> {
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    private int selectPosition = 0;
    private OnSelectedChanged listener;

    public MainAdapter(int layoutResId, List<DeviceBean> data) {
        super(layoutResId, data);
    }

    /**
     * Must be set before the first click, because onClick calls the listener without a null check.
     */
    public void setListener(OnSelectedChanged listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; call notifyDataSetChanged afterwards to redraw the highlight.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public interface OnSelectedChanged {
        void onClickSelect(int position, String name);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DeviceBean item) {
        helper.setText(R.id.name, item.getBrand());
        // Every row sets both colours, so a recycled view does not keep another row's highlight.
        if (helper.getAdapterPosition() != selectPosition) {
            helper.getView(R.id.viewRoot).setBackgroundColor(Color.WHITE);
            helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.text_back));
        } else {
            helper.getView(R.id.viewRoot).setBackgroundColor(Color.parseColor("#2DB87A"));
            helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.white));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it stays right
                // after rows move. notifyDataSetChanged redraws every row, which moves the
                // highlight.
                selectPosition = helper.getAdapterPosition();
                notifyDataSetChanged();
                // The listener gets the brand, the text the row shows.
                listener.onClickSelect(selectPosition, item.getBrand());
            }
        });
    }
}
