/*
 * Binds fault records to rows: name, brand and fault text get labeled prefixes, like and read
 * counts are shown as text, and a picture is loaded into iv_pic with Glide. The type given at
 * construction decides for every row whether the bottom bar is visible.
 */
package com.android.service.adapter;

import android.widget.ImageView;

import com.android.service.R;
import com.android.service.model.MalfunctionBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MaintainAdapter extends BaseQuickAdapter<MalfunctionBean> {
    /**
     * Only the value 1 shows the ll_bottom section; any other value hides it on every row.
     */
    private int type;
    public MaintainAdapter(int layoutResId, List<MalfunctionBean> data,int type) {
        super(layoutResId, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MalfunctionBean item) {
        helper.setText(R.id.tv_name,"设备名称："+item.getName())
                .setText(R.id.tv_pinpai,"设备品牌："+item.getBrand())
                .setText(R.id.tv_content,"故障：\n        "+item.getContent())
                .setText(R.id.tv_like,""+item.getLike())
                .setText(R.id.tv_read,""+item.getRead())
                .setVisible(R.id.ll_bottom,type==1);
        ImageView imageView=helper.getView(R.id.iv_pic);
        RequestOptions options =new RequestOptions();
        DrawableTransitionOptions transitionOptions=new DrawableTransitionOptions();
        // A missing picture object is not dereferenced; an empty path goes to Glide instead. The
        // image is center-cropped with corners rounded to a 10 px radius, shows ic_zw while
        // loading and fades in.
        Glide.with(mContext).load(item.getPic()!=null?item.getPic().getPath():"").apply(options.centerCrop().placeholder(R.mipmap.ic_zw)
                .transforms(new CenterCrop(),new RoundedCorners(10))).transition(transitionOptions.crossFade()).into(imageView);

    }
}
