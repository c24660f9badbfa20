/*
 * Shows a parameter entry with its name, type, uploader, like count and read count. The type
 * passed to the constructor decides whether each row's bottom bar is shown.
 */
package com.android.service.adapter;

import com.android.service.R;
import com.android.service.model.ParamBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 参数数据适配器
 */

public class ParserAdapter extends BaseQuickAdapter<ParamBean> {

    private int type;//1为管理
    public ParserAdapter(int layID, List<ParamBean> data,int type) {
        super(layID, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ParamBean item) {

        // An empty string is appended to the like and read counts so they are set as text rather
        // than numbers.
        helper.setText(R.id.tv_name,"名称："+item.getName())
                .setText(R.id.tv_type,"类型："+item.getType())
                .setText(R.id.tv_creator,"上传："+item.getCreator())
                .setText(R.id.tv_like,item.getLike()+"")
                .setText(R.id.tv_read,item.getRead()+"")
                .setVisible(R.id.ll_bottom,type==1);
    }
}
