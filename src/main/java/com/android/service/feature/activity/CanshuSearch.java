/*
 * Queries the "parameters" table for rows whose name, type or modelId contain the typed keyword,
 * and lists them as ParamBean rows. The IME send action and the search button both copy the text
 * into keyword and call initData. initData replaces the list with each new result. Tapping a row
 * opens Paramater2Act with that row's id.
 */
package com.android.service.feature.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.ParserAdapter;
import com.android.service.base.BaseActivity;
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

/**
 * Searches the parameter databases ("parameters") by keyword; a row opens its parameter list.
 */
public class CanshuSearch extends BaseActivity {
    private static final String TAG = "CanshuSearch";
    private EditText chaxun;
    private Button search;
    private Toolbar toolbar;
    private TextView tvTitle;
    /**
     * keyword is shared by both triggers and read by initData when it builds the query.
     */
    private String keyword = "";
    private ParserAdapter adapter;
    /**
     * The same list object is reused; each successful query clears it before refilling.
     */
    private List<ParamBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_canshusearch);
        initView();
    }

    private void initView() {
        chaxun = findViewById(R.id.chaxun);
        search = findViewById(R.id.search);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("参数快速查询");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ParserAdapter(R.layout.item_param, null, 1);
        recyclerView.setAdapter(adapter);
        // The empty view is inflated against the list's parent for layout params but not attached,
        // because the adapter shows it itself.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's id is passed on, so Paramater2Act gets the parameters of that
                // database.
                startActivity(new Intent(CanshuSearch.this, Paramater2Act.class)
                        .putExtra("id", adapter.getData().get(position).getId()));
            }
        });
        chaxun.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action starts a search. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    keyword = chaxun.getText().toString();
                    initData();
                }
                return false;
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = chaxun.getText().toString();
                initData();
            }
        });
    }

    /**
     * Every call builds a new query from the current keyword, so a search always reflects the
     * latest text.
     */
    private void initData() {
        Table table = new Table("parameters");
        // name OR type OR modelId contains the keyword
        Where where1 = new Where();
        Where where2 = new Where();
        Where where3 = new Where();
        where1.contains("name", keyword);
        where2.contains("type", keyword);
        where3.contains("modelId", keyword);
        // The nesting gives (name OR type) OR modelId. With keyword 齿轮比, a row matches if any one
        // of the three fields contains that text.
        Where where = Where.or(Where.or(where1, where2), where3);
        Query query = new Query();
        // The limit is set high so that one request returns everything; no later pages are
        // fetched.
        query.limit(100000);
        query.put(where);
        showLoading();
        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> records) {
                hideLoading();
                list.clear();
                List<Record> data = records.getObjects();
                for (int i = 0; i < data.size(); i++) {
                    // Each record's JSON is turned back into a ParamBean through a string. Rows
                    // that give null are skipped, not added as empty entries.
                    ParamBean bean = GsonUtil.parseJson(GsonUtil.toJsonStr(data.get(i)._getJson()), ParamBean.class);
                    if (bean != null) {
                        list.add(bean);
                    }
                }
                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(records));
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.i(TAG, "onFailure: 失败");
                hideLoading();
            }
        });
    }
}
