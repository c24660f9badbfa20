/*
 * Binds device category records to rows showing name, brand and model under labeled prefixes, with
 * a rounded Glide thumbnail from the item's URL. The row body, edit and delete views are
 * registered for child clicks, so the adapter's user can act on each tap by view id.
 */
package com.android.service.adapter;

import android.widget.ImageView;

import com.android.service.R;
import com.android.service.model.DeviceCategoryBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyDeviceAdapter extends BaseQuickAdapter<DeviceCategoryBean> {
    public MyDeviceAdapter(int layoutResId, List<DeviceCategoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCategoryBean item) {
        helper.setText(R.id.tv_name,"设备名称："+item.getName())
                .setText(R.id.tv_pinpai,"设备品牌："+item.getPinpai())
                .setText(R.id.tv_xinghao,"设备型号："+item.getXinghao())
                ;
        ImageView imageView=helper.getView(R.id.iv_pic);
        RequestOptions options =new RequestOptions();
        DrawableTransitionOptions transitionOptions=new DrawableTransitionOptions();
        // The image is center-cropped with corners rounded to a 10 px radius; ic_zw shows until
        // loading completes, then the picture cross-fades in.
        Glide.with(mContext).load(item.getUrl()).apply(options.centerCrop().placeholder(R.mipmap.ic_zw)
                .transforms(new CenterCrop(),new RoundedCorners(10))).transition(transitionOptions.crossFade()).into(imageView);

        // Opening, editing and deleting are reported as distinct child clicks of the same row
        // rather than as a single item click.
        helper.setOnClickListener(R.id.ll_view,new OnItemChildClickListener());
        helper.setOnClickListener(R.id.tv_edit,new OnItemChildClickListener());
        helper.setOnClickListener(R.id.tv_delete,new OnItemChildClickListener());
    }
}
