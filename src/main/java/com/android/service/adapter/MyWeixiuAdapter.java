/*
 * Binds each maintenance record to a list row with four labelled text fields, a rounded thumbnail
 * loaded from the record's URL, and three clickable areas. The caller chooses the layout, so that
 * layout must contain every view id used here.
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
 * 设备数据适配器
 */

public class MyWeixiuAdapter extends BaseQuickAdapter<MaintainBean> {
    public MyWeixiuAdapter(int layID, List<MaintainBean> data) {
        super(layID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintainBean item) {
        // Each field gets a fixed Chinese label in front, so a null value would show as the text
        // "null" after its label.
        helper.setText(R.id.tv_name,"设备名称："+item.getName())
                .setText(R.id.tv_pinpai,"设备品牌："+item.getPinpai())
                .setText(R.id.tv_xinghao,"设备型号："+item.getXinghao())
                .setText(R.id.tv_gz,"故障："+item.getContent());
        ImageView img=helper.getView(R.id.iv_pic);
        RequestOptions myOptions = new RequestOptions();
        DrawableTransitionOptions withCrossFade = new DrawableTransitionOptions();
        // The placeholder shows until the image arrives, transforms() applies a centre crop
        // followed by corners of radius 10, and the image then cross-fades in.
        Glide.with(mContext).load(item.getUrl()).apply(myOptions.centerCrop().placeholder(R.mipmap.ic_zw).transforms(new CenterCrop(), new RoundedCorners(10))).transition(withCrossFade.crossFade()).into(img);
        // The card, the edit button and the delete button all go to the base adapter's child-click
        // handling, where the host tells them apart by view id.
        helper.setOnClickListener(R.id.ll_view, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.tv_edit, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.tv_delete, new OnItemChildClickListener());
    }
}
