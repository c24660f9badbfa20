/*
 * Shows the repair bills kept as one JSON list in shared preferences under "repair_bill" and lets
 * the user open, edit or delete them. initData rebuilds mainTainList from that JSON and hands it
 * to the adapter; it runs at start and again whenever an AddSbCategoryEvent arrives, which the
 * delete path itself posts. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. Edit and view both open AddMyWxdAct with the tapped bean, and only edit adds type
 * "edit".
 */
package com.android.service.feature.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.MyWeixiuAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.AddSbCategoryEvent;
import com.android.service.model.MaintainBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.tang.util.DialogUtil;
import com.tang.util.GsonUtil;
import com.tang.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWeixiuActivity extends BaseActivity {


    private TextView tvTitle;
    private Toolbar toolbar;
    private RecyclerView rc;
    private MyWeixiuAdapter myWeixiuAdapter;
    /**
     * Bills read from storage; initData clears and refills it each time it runs.
     */
    private List<MaintainBean> mainTainList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_my_weixiu);
        EventBus.getDefault().register(this);
        initView();
        initEvent();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("故障管理");
        rc = findViewById(R.id.recyclerview);
    }

    private void initEvent() {
        rc.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; initData supplies the rows just below.
        rc.setAdapter(myWeixiuAdapter = new MyWeixiuAdapter(R.layout.item_weixiu, null));
        // Inflated against the list's parent with attachToRoot false, so it gets that parent's
        // layout params without being added there; the adapter shows it when there are no bills.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) rc.getParent(), false);
        myWeixiuAdapter.setEmptyView(emptyView);
        initData();

        myWeixiuAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Read once before the switch so every action works on the same bill; it is final
                // so the dialog callback can still use it after this method returns.
                final MaintainBean bean = (MaintainBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_edit:
                        startActivity(new Intent(MyWeixiuActivity.this, AddMyWxdAct.class)
                                .putExtra("info", bean).putExtra("type", "edit"));
                        break;
                    case R.id.ll_view:
                        startActivity(new Intent(MyWeixiuActivity.this, AddMyWxdAct.class)
                                .putExtra("info", bean));

                        break;
                    case R.id.tv_delete:
                        // Nothing is removed until the user confirms; the negative button only
                        // closes the dialog.
                        showAlertDialog("", "确定要删除该维修单吗?", new DialogUtil.DialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                                // The copy, without the tapped bill, is what gets saved.
                                List<MaintainBean> list = new ArrayList<>();
                                list.addAll(mainTainList);
                                // Matches by reference (==), not equals, so an identical-looking
                                // bill elsewhere is kept; with bills [A, B, A2] and A2 tapped,
                                // only index 2 is dropped. If no reference matches, the full list
                                // is saved unchanged.
                                for (int i=0;i<mainTainList.size();i++){
                                    if(mainTainList.get(i)==bean){
                                        list.remove(i);
                                        break;
                                    }
                                }
                                // Replaces the whole stored JSON with the remaining bills.
                                SPUtil.put(MyWeixiuActivity.this, "repair_bill", GsonUtil.toJsonStr(list));
                                mainTainList.remove(position);
                                myWeixiuAdapter.notifyDataSetChanged();
                                showToast("删除成功");
                                // This activity subscribes to the event too, so it also runs
                                // initData here and reloads the list from the JSON just saved.
                                EventBus.getDefault().post(new AddSbCategoryEvent());
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void initData() {
        mainTainList.clear();
        // Falls back to "" when nothing has been stored yet; a null or empty parse result leaves
        // the list empty and the adapter shows the empty view.
        String repairBillJson = (String) SPUtil.get(this, "repair_bill", "");
        List<MaintainBean> list = GsonUtil.parseJson(repairBillJson, new TypeToken<List<MaintainBean>>(){}) ;
        if (list != null  && list.size() > 0) {
            mainTainList.addAll(list);
        }
        myWeixiuAdapter.setNewData(mainTainList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddSbCategoryEvent event) {
        // Delivered on the main thread, so initData may update the adapter directly.
        initData();
    }
}
