/*
 * Binds spare-part records to read-only rows: a rounded thumbnail loaded from the item's URL,
 * followed by name, brand and mounting position under labeled prefixes. Unlike MyBeipinAdapter it
 * shows no model and sets no click targets.
 */
package com.android.service.adapter;

import android.widget.ImageView;

import com.android.service.R;
import com.android.service.model.BeipinBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyBpAdapter extends BaseQuickAdapter<BeipinBean> {
    public MyBpAdapter(int layoutResId, List<BeipinBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeipinBean item) {
        ImageView imageView=helper.getView(R.id.iv_pic);
        RequestOptions options =new RequestOptions();
        DrawableTransitionOptions transitionOptions=new DrawableTransitionOptions();
        // The image is center-cropped with corners rounded to a 10 px radius; ic_logo stands in
        // while it loads and a cross-fade reveals it.
        Glide.with(mContext).load(item.getUrl()).apply(options.centerCrop().placeholder(R.mipmap.ic_logo)
                .transforms(new CenterCrop(),new RoundedCorners(10))).transition(transitionOptions.crossFade()).into(imageView);

        helper.setText(R.id.tv_bp_name,"备品名称："+item.getBpName())
                .setText(R.id.tv_bp_pinpai,"备品品牌："+item.getBpPinpai())
                .setText(R.id.tv_buwei,"备品部位："+item.getBuwei())
        ;
    }
}
