/*
 * Searches the instruction_books table and lists the matching books. A search runs from either the
 * keyboard's send action or the button, and both copy the field into keyword and call initData.
 * That method queries rows whose name, type or modelId contains the keyword and maps them into
 * SpecificationBean items for the adapter. Tapping an item opens the PDF when the book is free or
 * when the user's phone appears in its payer field; otherwise it opens the payment screen. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.SpecificationAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.ParamEvent;
import com.android.service.model.SpecificationBean;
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

public class ShuomingshuSearch extends BaseActivity {
    private static final String TAG = "ShuomingshuSearch";
    private EditText chaxun;
    private Button search;
    private Toolbar toolbar;
    private TextView tvTitle;
    /**
     * Search text read by initData; it is set from the field just before each query.
     */
    private String keyword="";
    private SpecificationAdapter adapter;
    /**
     * Result buffer that each successful query refills and hands to the adapter.
     */
    private List<SpecificationBean> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_canshusearch);
        EventBus.getDefault().register(this);
        initView();
    }
    private void initView() {
        chaxun = (EditText) findViewById(R.id.chaxun);
        search = (Button) findViewById(R.id.search);
        toolbar =(Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("说明书快速查询");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data, so the empty view shows until a search returns.
        adapter = new SpecificationAdapter(R.layout.item_specification, null, 1);
        recyclerView.setAdapter(adapter);
        // Inflated against the RecyclerView's parent for its layout params without being attached;
        // the adapter shows it while its data is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A paid book (getFree false) opens only for a user whose phone number appears in
                // payer, and other users go to payment; a free book opens directly.
                if(!((SpecificationBean) adapter.getData().get(position)).getFree()){
                    // contains is a substring test, so a payer string that lists several phone
                    // numbers matches any one of them.
                    if(!TextUtils.isEmpty(((SpecificationBean) adapter.getData().get(position)).getPayer()) && ((SpecificationBean) adapter.getData().get(position)).getPayer().contains(UserInfoManager.getInstance().getUserInfo().getPhone())){
                        startActivity(new Intent(ShuomingshuSearch.this, RemotePDFActivity.class).putExtra("file",((SpecificationBean) adapter.getData().get(position)).getFile()).putExtra("id",((SpecificationBean) adapter.getData().get(position)).getId()));
                    }else{
                        // Passes the whole bean as a Serializable extra, along with type "3" and
                        // the book's id, to the payment screen.
                        startActivity(new Intent(ShuomingshuSearch.this, WxPayActivity.class).putExtra("type","3").putExtra("info", (Serializable) adapter.getData().get(position)).putExtra("id",((SpecificationBean) adapter.getData().get(position)).getId()));
                    }
                }else {
                    startActivity(new Intent(ShuomingshuSearch.this, RemotePDFActivity.class).putExtra("file",((SpecificationBean) adapter.getData().get(position)).getFile()).putExtra("id",((SpecificationBean) adapter.getData().get(position)).getId()));
                }
            }
        });
        chaxun.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action starts a search; returning false leaves the event to
                // the editor's default handling.
                if(actionId==EditorInfo.IME_ACTION_SEND){//搜索按键action
                    keyword=chaxun.getText().toString();
                    initData();

                }
                return false;
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword=chaxun.getText().toString();
                initData();

            }
        });

    }

    /**
     * Runs one query and, on success, replaces the list contents with the results.
     */
    private void initData() {
        Table table = new Table("instruction_books");
        Where where1 = new Where();
        Where where2 = new Where();
        Where where3 = new Where();
        where1.contains("name",keyword);
        where2.contains("type",keyword);
        where3.contains("modelId",keyword);
        // Combined as (name OR type) OR modelId, so a row matches when any one of the three fields
        // contains the keyword.
        Where where21 = Where.or(where1, where2);
        Where where = Where.or(where21, where3);
        Query query = new Query();
        // Large page size so the matches come back in one page without further requests.
        query.limit(100000);
        query.put(where);
        // Both callbacks hide this indicator.
        showLoading();

        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> records) {
                hideLoading();
                // Cleared when the results arrive so they never pile up across searches; the
                // adapter receives this same list.
                list.clear();
                List<Record> data = records.getObjects();
                for (int i = 0; i < data.size(); i++) {
                    // Serialises each record's JSON and parses it back into a SpecificationBean,
                    // so bean fields bind to the record's JSON keys.
                    SpecificationBean bean = GsonUtil.parseJson(GsonUtil.toJsonStr(data.get(i)._getJson()), SpecificationBean.class);
                    list.add(bean);
                }
                Log.i(TAG, "onSuccess: "+GsonUtil.toJsonStr(records));
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.i(TAG, "onFailure: 失败");
                hideLoading();
                // Shows the failure message as it is, and the list keeps the previous results.
                showToast(throwable.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops holding this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParamEvent event) {
    }
}
