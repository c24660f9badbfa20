/*
 * Binds each spare part to a row with its labelled name, brand and place of use, its like and read
 * counts, and a rounded picture. The type given to the constructor controls the bottom bar on
 * every row.
 */
package com.android.service.adapter;

import android.widget.ImageView;

import com.android.service.R;
import com.android.service.model.SpareBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SpareAdapter extends BaseQuickAdapter<SpareBean> {
    /**
     * 备品适配器
     */
    private int type;//1管理
    /**
     * Pass 1 to show each row's bottom bar; any other value hides it.
     */
    public SpareAdapter(int layoutResId, List<SpareBean> data,int type) {
        super(layoutResId, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpareBean item) {
        // An empty string is appended to the counts so they are set as text.
        helper.setText(R.id.tv_bp_name,"备品名称："+item.getBp_name())
                .setText(R.id.tv_bp_pinpai,"备品品牌："+item.getBp_brand())
                .setText(R.id.tv_buwei,"使用部位："+item.getPlace())
                .setText(R.id.tv_like,item.getLike()+"")
                .setText(R.id.tv_read,item.getRead()+"")
                .setVisible(R.id.ll_bottom,type==1);
        ImageView pic = helper.getView(R.id.iv_pic);
        RequestOptions requestOptions = new RequestOptions();
        DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions();
        // The image loads from the path of the item's picture object, so getPic() must not return
        // null. It uses the same placeholder, centre crop, radius-10 corners and cross-fade as the
        // other image adapters.
        Glide.with(mContext).load(item.getPic().getPath()).apply(requestOptions.centerCrop().placeholder(R.mipmap.ic_zw).transforms(new CenterCrop(), new RoundedCorners(10))).transition(drawableTransitionOptions.crossFade()).into(pic);
    }
}
