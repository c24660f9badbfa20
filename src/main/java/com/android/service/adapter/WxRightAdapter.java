/*
 * Binds each maintenance record to a row that shows its labelled fault, brand and model along with
 * a rounded thumbnail. Unlike MyWeixiuAdapter, which binds the same bean type, it sets up no
 * clicks of its own.
 */
package com.android.service.adapter;

import android.widget.ImageView;

import com.android.service.R;
import com.android.service.model.MaintainBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 设备型号数据适配器
 */

public class WxRightAdapter extends BaseQuickAdapter<MaintainBean> {
    public WxRightAdapter(int layID, List<MaintainBean> data) {
        super(layID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintainBean item) {
        helper.setText(R.id.tv_content,"故障："+item.getContent())
                .setText(R.id.tv_wx_pinpai,"品牌："+item.getPinpai())
                .setText(R.id.tv_wx_xinghao,"型号："+item.getXinghao());
        ImageView img=helper.getView(R.id.iv_pic);
        RequestOptions myOptions = new RequestOptions();
        DrawableTransitionOptions withCrossFade = new DrawableTransitionOptions();
        // Loads the record's URL with a placeholder shown while loading, a centre crop followed by
        // radius-10 rounded corners, and a cross-fade in.
        Glide.with(mContext).load(item.getUrl()).apply(myOptions.centerCrop().placeholder(R.mipmap.ic_zw).transforms(new CenterCrop(), new RoundedCorners(10))).transition(withCrossFade.crossFade()).into(img);
    }
}
