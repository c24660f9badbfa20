/*
 * Lists repair steps, each with a rounded picture loaded from its URL and its text. The step
 * number is not stored in the bean; it comes from the row's position when the row is bound.
 */
package com.android.service.adapter;

import android.widget.ImageView;

import com.android.service.R;
import com.android.service.model.StepBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 *
 * 维修步骤适配器
 */

public class StepAdapter extends BaseQuickAdapter<StepBean> {
    public StepAdapter(int layID, List<StepBean> data) {
        super(layID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StepBean item) {
        ImageView pic = helper.getView(R.id.iv_pic);
        RequestOptions requestOptions = new RequestOptions();
        DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions();
        Glide.with(mContext).load(item.getUrl()).apply(requestOptions.centerCrop().placeholder(R.mipmap.ic_zw).transforms(new CenterCrop(), new RoundedCorners(10))).transition(drawableTransitionOptions.crossFade()).into(pic);
        // Position 0 shows 第1步： and position 2 shows 第3步：. Because numbers are set when a row is
        // bound, inserting or removing a step renumbers the rows after it only once those rows
        // rebind.
        helper.setText(R.id.tv_content,item.getContent())
                .setText(R.id.tv_step,"第"+(helper.getAdapterPosition()+1)+"步：");
    }
}
