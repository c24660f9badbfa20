/*
 * Fills each navigation-page row with a parameter's name, function and uploader, each with a label
 * in front. It has no counts and no bottom bar.
 */
package com.android.service.adapter;

import com.android.service.R;
import com.android.service.model.ParamBean2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 参数数据适配器
 * 导航页面
 */

public class ParserAdapter2 extends BaseQuickAdapter<ParamBean2> {

    public ParserAdapter2(int layID, List<ParamBean2> data) {
        super(layID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParamBean2 item) {

        helper.setText(R.id.tv_name,"名称："+item.getName())
                .setText(R.id.tv_gongneng,"功能："+item.getFunction())
                .setText(R.id.tv_creator,"上传："+item.getCreator());
    }
}
