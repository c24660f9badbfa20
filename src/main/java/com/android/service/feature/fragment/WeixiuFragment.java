/*
 * Shows a two-pane repair view built from JSON strings held in local preferences. The left list
 * holds device categories from "category_list", and the right list holds the repair bills from
 * "repair_bill" whose model (xinghao) matches the selected category. initView must run before
 * initEvent, which sets up both adapters, the add popup and the click listeners, then calls
 * initData to fill the panes. Clicking a left row refilters the right pane, and clicking a right
 * row opens that bill for editing. An AddSbCategoryEvent rereads the preferences and rebuilds both
 * panes.
 */
package com.android.service.feature.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.WxLeftAdapter;
import com.android.service.adapter.WxRightAdapter;
import com.android.service.base.BaseFragment;
import com.android.service.event.AddSbCategoryEvent;
import com.android.service.feature.activity.AddMyWxdAct;
import com.android.service.feature.activity.AddSbCategoryAct;
import com.android.service.model.DeviceCategoryBean;
import com.android.service.model.MaintainBean;
import com.android.service.view.AddUtilPop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.tang.util.GsonUtil;
import com.tang.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeixiuFragment extends BaseFragment {
    private RecyclerView rcLeft;
    private RecyclerView rcRight;
    private TextView tvAdd;
    private AddUtilPop pop;
    private WxLeftAdapter leftAdapter;
    private WxRightAdapter rightAdapter;
    private String categoryListJson;
    /**
     * Read and logged by initData but not parsed anywhere in this class.
     */
    private String deviceCategoryJson;
    private String repairBillJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_weixiu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // initView has to come first, because initEvent uses rcLeft, rcRight, tvAdd and pop, which
        // stay null until initView assigns them.
        initView();
        initEvent();
    }

    private void initEvent() {
        rcLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        leftAdapter = new WxLeftAdapter(R.layout.item_wx_left, null);
        rcLeft.setAdapter(leftAdapter);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_left, (ViewGroup) rcLeft.getParent(), false);
        leftAdapter.setEmptyView(emptyView);

        rcRight.setLayoutManager(new LinearLayoutManager(getContext()));
        rightAdapter = new WxRightAdapter(R.layout.item_wx_right, null);
        rcRight.setAdapter(rightAdapter);
        View emptyView1 = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_right, (ViewGroup) rcRight.getParent(), false);
        rightAdapter.setEmptyView(emptyView1);

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup offers two actions, handled below: one opens AddSbCategoryAct, and the
                // other opens AddMyWxdAct with no extras, unlike the edit path from the right
                // list.
                pop.show();
            }
        });
        pop.setListener(new AddUtilPop.ClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_zl:
                        startActivity(new Intent(getContext(), AddSbCategoryAct.class));
                        break;
                    case R.id.btn_gz:
                        startActivity(new Intent(getContext(), AddMyWxdAct.class));
                        break;
                }
            }
        });
        // initData runs before the left adapter's listener is attached, so the first right-pane
        // contents come from initData's own filtering of the selected category, not from a click
        // callback.
        initData();

        leftAdapter.setListener(new WxLeftAdapter.OnSelectedChanged() {
            @Override
            public void onClickSelect(int position, String xinghao) {
                // The bills are re-parsed from repairBillJson on every click, so they reflect the last
                // initData call, not the live preferences.
                List<MaintainBean> bills = GsonUtil.parseJson(repairBillJson, new TypeToken<List<MaintainBean>>() {
                });
                List<MaintainBean> matchingBills=new ArrayList<>();
                // With an empty model or no bills, the right pane is cleared.
                if (!TextUtils.isEmpty(xinghao) && bills != null && bills.size() > 0) {
                    for (int i = 0; i < bills.size(); i++) {
                        // Matching is an exact string comparison on the model; for example, a bill
                        // with model "A1" is listed only when the clicked row's model is also
                        // "A1".
                        if (bills.get(i).getXinghao().equals(xinghao)){
                            matchingBills.add(bills.get(i));
                        }

                    }

                }
                rightAdapter.setNewData(matchingBills);
            }
        });

        rightAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MaintainBean maintainBean = rightAdapter.getData().get(position);
                // The chosen bill is passed as the "info" extra with "type" set to "edit"; the
                // popup's add path sends neither.
                startActivity(new Intent(getContext(), AddMyWxdAct.class).putExtra("info",maintainBean).putExtra("type","edit"));
            }
        });

    }

    private void initView() {
        // These views are looked up on the host activity, so the fragment's layout must already be
        // attached when onViewCreated runs.
        rcLeft = (RecyclerView) getActivity().findViewById(R.id.rc_left);
        rcRight = (RecyclerView) getActivity().findViewById(R.id.rc_right);
        tvAdd = (TextView) getActivity().findViewById(R.id.tv_add);
        // One popup is built here and reused for every tap on tvAdd.
        pop = new AddUtilPop(getContext(), 1);

    }


    private void initData() {
        // With "" passed as each default, a missing category list fails the empty check below, so
        // neither adapter is updated and both panes keep what they showed before.
        deviceCategoryJson = (String) SPUtil.get(getContext(), "device_category", "");//型号品牌
        repairBillJson = (String) SPUtil.get(getContext(), "repair_bill", "");//维修单
        categoryListJson = (String) SPUtil.get(getContext(), "category_list", "");//设备
        Log.e("TAG", "三级联: " + deviceCategoryJson);
        Log.e("TAG", "维修单: " + repairBillJson);
        Log.e("TAG", "单数据: " + categoryListJson);
        if (!TextUtils.isEmpty(categoryListJson)) {
            List<DeviceCategoryBean> data = GsonUtil.parseJson(categoryListJson, new TypeToken<List<DeviceCategoryBean>>() {
            });
            // The left pane is replaced even when parsing gives null, while the right pane is
            // refreshed only when at least one category exists.
            leftAdapter.setNewData(data);
            if (data!=null&&data.size()>0){
                // The bills shown are those for the category at leftAdapter.getSelectPosition(),
                // matching what a click on that row would produce.
                DeviceCategoryBean deviceCategoryBean = data.get(leftAdapter.getSelectPosition());
                List<MaintainBean> bills = GsonUtil.parseJson(repairBillJson, new TypeToken<List<MaintainBean>>() {
                });
                List<MaintainBean> matchingBills = new ArrayList<>();
                if (bills != null && bills.size() > 0) {
                    for (int i = 0; i < bills.size(); i++) {
                        if (bills.get(i).getXinghao().equals(deviceCategoryBean.getXinghao())) {
                            matchingBills.add(bills.get(i));
                        }

                    }
                }
                // An empty result still replaces the right pane, so bills from a previously
                // selected category do not stay on screen.
                rightAdapter.setNewData(matchingBills);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Delivered on the main thread because initData updates both adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddSbCategoryEvent event) {
        initData();
    }
}
