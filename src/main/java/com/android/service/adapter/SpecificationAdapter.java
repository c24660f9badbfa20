/*
 * Shows a specification entry with its name, type, uploader, like count and read count. Each row's
 * bottom bar is shown only when the type given to the constructor is 1.
 */
package com.android.service.adapter;

import com.android.service.R;
import com.android.service.model.SpecificationBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 规范数据适配器
 */

public class SpecificationAdapter extends BaseQuickAdapter<SpecificationBean> {
    private int type;//1为管理
    public SpecificationAdapter(int layID, List<SpecificationBean> data,int type) {
        super(layID, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecificationBean item) {

        // An empty string is appended to the counts so they are set as text rather than numbers.
        helper.setText(R.id.tv_name,"名称："+item.getName())
                .setText(R.id.tv_type,"类型："+item.getType())
                .setText(R.id.tv_creator,"上传："+item.getCreator())
                .setText(R.id.tv_like,item.getLike()+"")
                .setText(R.id.tv_read,item.getRead()+"")
                .setVisible(R.id.ll_bottom,type==1);
    }
}
