/*
 * Binds spare-part records to rows showing name, brand, model and mounting position under labeled
 * prefixes, plus a rounded Glide thumbnail from the item's URL. The row body and its edit and
 * delete views each get a child-click listener, so taps on them are reported to the adapter's user
 * separately rather than as plain row clicks.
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

public class MyBeipinAdapter extends BaseQuickAdapter<BeipinBean> {
    public MyBeipinAdapter(int layoutResId, List<BeipinBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeipinBean item) {
        helper.setText(R.id.tv_name,"备品名称："+item.getBpName())
                .setText(R.id.tv_pinpai,"备品品牌："+item.getBpPinpai())
                .setText(R.id.tv_xinghao,"备品型号："+item.getBpXinghao())
                .setText(R.id.tv_buwei,"备品部位："+item.getBuwei())
        ;
        ImageView imageView=helper.getView(R.id.iv_pic);
        RequestOptions options =new RequestOptions();
        DrawableTransitionOptions transitionOptions=new DrawableTransitionOptions();
        // The picture is center-cropped, its corners rounded to a 10 px radius, with ic_zw shown
        // while loading and a cross-fade once it arrives.
        Glide.with(mContext).load(item.getUrl()).apply(options.centerCrop().placeholder(R.mipmap.ic_zw)
                .transforms(new CenterCrop(),new RoundedCorners(10))).transition(transitionOptions.crossFade()).into(imageView);

        // Three separate child-click registrations let the caller tell from the view id whether
        // the row was opened, edited or deleted.
        helper.setOnClickListener(R.id.ll_view,new OnItemChildClickListener());
        helper.setOnClickListener(R.id.tv_edit,new OnItemChildClickListener());
        helper.setOnClickListener(R.id.tv_delete,new OnItemChildClickListener());
    }
}
