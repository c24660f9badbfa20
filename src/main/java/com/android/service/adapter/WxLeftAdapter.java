/*
 * Drives a category menu in which exactly one row is highlighted. selectPosition starts at 0, so
 * the first category is highlighted before any click. A click stores the new position, rebinds
 * every row so the old highlight clears, and then passes the position and the category's model to
 * the listener.
 */
package com.android.service.adapter;

import android.view.View;

import com.android.service.R;
import com.android.service.model.DeviceCategoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 设备左侧型号数据
 */

public class WxLeftAdapter extends BaseQuickAdapter<DeviceCategoryBean> {
    /**
     * Never read.
     */
    private int indexSelected;
    private int selectPosition = 0;
    private OnSelectedChanged listener;

    /**
     * Returns the highlighted row, which stays 0 until a row is clicked.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    public interface OnSelectedChanged {
        void onClickSelect(int position,String model);
    }

    public WxLeftAdapter(int layoutResId, List<DeviceCategoryBean> data) {
        super(layoutResId, data);
    }
    /**
     * Must be set before the first click, because onClick calls the listener without a null check.
     */
    public void setListener(OnSelectedChanged listener){
        this.listener=listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DeviceCategoryBean item) {
        helper.setText(R.id.name, item.getName());
        // Every bound row is compared with selectPosition, and both branches set the background
        // and the flag, so a recycled row never keeps its old styling.
        if(helper.getAdapterPosition()!=selectPosition){
            helper.getView(R.id.viewRoot).setBackgroundResource(R.color.menu_green_pressed);
            helper.getView(R.id.viewFlag).setVisibility(View.INVISIBLE);
        }else {
            helper.getView(R.id.viewRoot).setBackgroundResource(R.color.aaa);
            helper.getView(R.id.viewFlag).setVisibility(View.VISIBLE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition = helper.getAdapterPosition();
                notifyDataSetChanged();
                //获取到型号
                listener.onClickSelect(selectPosition,item.getXinghao());
            }
        });

    }

}
