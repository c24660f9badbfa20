/*
 * Shows the fault-library entries for one model, whose model, name and brand arrive as the intent
 * extras "xinghao", "name" and "pinpai". initData fetches the whole "maintains" table in the
 * background, keeps only the matching visible rows on the device, and hands them to the adapter.
 * Tapping an entry opens AddMalfunctionAct, or WxPayActivity when a paid entry has not been paid
 * by the current user. The add button passes the three extras on to AddMalfunctionAct. Any
 * MalfunctionEvent posted while the activity is registered reloads the list.
 */
package com.android.service.feature.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.MaintainAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.MalfunctionEvent;
import com.android.service.model.MalfunctionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.database.query.Where;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;
import com.tang.user.UserInfoManager;
import com.tang.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MalfunctionAct extends BaseActivity {
    private static final String TAG = "MalfunctionAct";
    private FrameLayout    bannerview;
    /**
     * Replaced in initView by the intent extras of the same key. The add button refuses to open
     * the add screen while xinghao is empty.
     */
    private String         xinghao = "";
    private String         name    = "";
    private String         pinpai  = "";
    private MaintainAdapter adapter;
    /**
     * Reused across reloads: each successful query clears it, refills it, and passes it to the
     * adapter.
     */
    private List<MalfunctionBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));//设置状态栏背景色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_malfuntion);
        // Registered here and unregistered in onDestroy, so onEvent can reload only between those
        // two calls.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        xinghao = getIntent().getStringExtra("xinghao");
        name = getIntent().getStringExtra("name");
        pinpai = getIntent().getStringExtra("pinpai");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvTitle.setText("故障库");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows appear only once initData's success callback calls setNewData.
        recyclerView.setAdapter(adapter = new MaintainAdapter(R.layout.item_maintain, null, 1));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerView.getParent(), false);
        // Shown by the adapter whenever it holds no rows, for example when no entry matches the
        // model.
        adapter.setEmptyView(emptyView);

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Free entries open AddMalfunctionAct with type 1 directly. Paid entries open it
                // only when the payer string contains the current user's phone as a substring, so
                // a payer field listing several phones matches any of them. Otherwise
                // WxPayActivity is opened with type "2", the entry and its id.
                if (!adapter.getData().get(i).getFree()) {
                    if (!TextUtils.isEmpty(adapter.getData().get(i).getPayer()) &&
                            adapter.getData().get(i).getPayer().contains(UserInfoManager.getInstance().getUserInfo().getPhone())) {
                        startActivity(new Intent(new Intent(MalfunctionAct.this, AddMalfunctionAct.class)).putExtra("info", (Serializable) adapter.getData().get(i)).putExtra("type", 1));
                    } else {
                        startActivity(new Intent(MalfunctionAct.this, WxPayActivity.class).putExtra("type", "2").putExtra("info", (Serializable) adapter.getData().get(i)).putExtra("id", adapter.getData().get(i).getId()));
                    }
                } else {
                    startActivity(new Intent(new Intent(MalfunctionAct.this, AddMalfunctionAct.class)).putExtra("info", (Serializable) adapter.getData().get(i)).putExtra("type", 1));
                }
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a model to attach the new entry to, so the click only shows a
                // toast when xinghao is empty.
                if (TextUtils.isEmpty(xinghao)) {
                    showToast("型号数据未获取，无法发布！");
                    return;
                }
                startActivity(new Intent(MalfunctionAct.this, AddMalfunctionAct.class)
                        .putExtra("xinghao", xinghao).putExtra("name", name).putExtra("pinpai", pinpai));
            }
        });

        initData();
    }

    private void initData() {
        Table table = new Table("maintains");
        Where where = new Where();
        Query query = new Query();
        // A single request with a very large limit replaces paging, so every row comes back in one
        // PagedList and all filtering happens on the device.
        query.limit(100000);
        query.put(where);
        // Paired with hideLoading in both callbacks, so the indicator is dismissed on success and
        // on failure.
        showLoading();
        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> result) {
                hideLoading();
                // Cleared first so that a reload triggered by MalfunctionEvent replaces the rows
                // instead of appending duplicates.
                list.clear();
                List<Record> objects = result.getObjects();
                for (int i = 0; i < objects.size(); i++) {
                    // Each record's raw JSON is serialised again and parsed into a
                    // MalfunctionBean.
                    MalfunctionBean bean = GsonUtil.parseJson(GsonUtil.toJsonStr(objects.get(i)._getJson()), MalfunctionBean.class);
                    // Rows are kept only when they parse, match the current model exactly and are
                    // visible; a row with no model is left out.
                    if (bean != null && xinghao.equals(bean.getModel()) && bean.getVisible()) {
                        list.add(bean);
                    }
                }
                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(result));
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable err) {
                Log.i(TAG, "onFailure: 失败");
                // On failure the list and the adapter keep whatever they showed before.
                hideLoading();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MalfunctionEvent event) {
        // Refetches the table whenever a MalfunctionEvent is posted on the main thread.
        initData();
    }
}
