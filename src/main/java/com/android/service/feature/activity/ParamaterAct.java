/*
 * Reads a model id from the "xinghao" extra and queries "parameters" for rows whose modelId equals
 * it exactly. Each row is mapped to a ParamBean through a Gson round trip, and only rows that map
 * and report getVisible() are listed. Tapping a row opens Paramater2Act with that row's id. The
 * add button opens AddParamAct for the same model. A ParamEvent from anywhere re-runs the query,
 * so new or changed rows appear without reopening the screen.
 */
package com.android.service.feature.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.ParserAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.ParamEvent;
import com.android.service.model.ParamBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.database.query.Where;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;
import com.tang.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The reviewed parameter databases ("parameters") of the model in the "xinghao" extra.
 */
public class ParamaterAct extends BaseActivity {

    private static final String TAG = "ParamaterAct";
    private Toolbar toolbar;
    private TextView tvTitle;

    private ParserAdapter adapter;
    /**
     * Replaced in initView by the intent extra, which is null when the caller sent none.
     */
    private String xinghao = "";
    private List<ParamBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_paramater);
        EventBus.getDefault().register(this);
        // initView must run before initData, because initView is where xinghao gets the value the
        // query filters on.
        initView();
        initData();
    }

    private void initView() {
        xinghao = getIntent().getStringExtra("xinghao");
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("参数数据库");

        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter = new ParserAdapter(R.layout.item_param, null, 1));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerview.getParent(), false);
        adapter.setEmptyView(emptyView);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes only the row id, so the detail screen looks the row up itself.
                startActivity(new Intent(ParamaterAct.this, Paramater2Act.class)
                        .putExtra("id", adapter.getData().get(position).getId()));
            }
        });

        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands on the same model id, so anything added there belongs to the model this
                // list filters on.
                startActivity(new Intent(ParamaterAct.this, AddParamAct.class).putExtra("xinghao", xinghao));
            }
        });
    }

    private void initData() {
        Table table = new Table("parameters");
        Where where = new Where();
        where.equalTo("modelId", xinghao);
        Query query = new Query();
        // Up to 100000 rows come back as a single page; no further pages are fetched.
        query.limit(100000);
        query.put(where);
        showLoading();
        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> result) {
                hideLoading();
                list.clear();
                List<Record> record = result.getObjects();
                for (int i = 0; i < record.size(); i++) {
                    ParamBean bean = GsonUtil.parseJson(GsonUtil.toJsonStr(record.get(i)._getJson()), ParamBean.class);
                    // Only reviewed databases are shown
                    if (bean != null && bean.getVisible()) {
                        list.add(bean);
                    }
                }
                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(result));
                // setNewData is given the same list object on every refresh, after it has been
                // cleared and refilled.
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.i(TAG, "onFailure: 失败");
                // On failure the previous list stays as it was.
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-queries on every ParamEvent. A newly added row appears only once its record reports
     * getVisible() as true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParamEvent event) {
        initData();
    }
}
