/*
 * Lists the child rows of one parameter set and keeps read and like counts on their parent. The
 * "id" extra selects both the parent row in the remote "parameters" table and the children in
 * "parameters2" whose parentId equals it. initView must create both Table objects before initEvent
 * starts the queries. Loading the parent adds one read and enables the add button, which lets only
 * the parent's creator through. Any ParamEvent, including the one posted after each count save
 * here, reloads the children.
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
import com.android.service.adapter.ParserAdapter2;
import com.android.service.base.BaseActivity;
import com.android.service.event.ParamEvent;
import com.android.service.model.ParamBean;
import com.android.service.model.ParamBean2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.database.query.Where;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;
import com.tang.user.UserInfoManager;
import com.tang.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Paramater2Act extends BaseActivity {

    private static final String TAG = "Paramater2Act";

    private Toolbar toolbar;
    private TextView tvTitle, tvSetting;
    private ParserAdapter2 adapter;
    /**
     * Children shown in the list; initData clears and refills it.
     */
    private List<ParamBean2> list = new ArrayList<>();
    /**
     * Key of the parent row, replaced in initView by the "id" intent extra, which is null if the
     * extra is missing.
     */
    private String id = "";
    private String idi = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_paramater);
        EventBus.getDefault().register(this);
        initView();
        initEvent();
    }

    private void initView() {
        // Tables are created here, ahead of initEvent, because initInfo and initData query them
        // straight away.
        parameters2 = new Table("parameters2");
        parameters = new Table("parameters");
        id = getIntent().getStringExtra("id");
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        tvSetting = findViewById(R.id.tv_setting);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("数据清单");
        tvSetting.setText("赞一下");

        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; initData supplies the rows.
        recyclerview.setAdapter(adapter = new ParserAdapter2(R.layout.item_param2, null));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerview.getParent(), false);
        adapter.setEmptyView(emptyView);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens AddParamAct with the tapped child as "info"; the add button instead passes
                // only the parent id.
                startActivity(new Intent(Paramater2Act.this,AddParamAct.class)
                        .putExtra("info", adapter.getData().get(position)));
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses paramBean loaded by initInfo; a tap before that query returns does nothing.
                if (paramBean != null) {
                    changeInfo(2);
                }
            }
        });

    }

    private void initEvent() {
        // Both queries are asynchronous, so their callbacks may finish in either order; neither
        // depends on the other.
        initInfo();
        initData();
    }

    private ParamBean paramBean;
    private void initInfo() {
        Where where = new Where();
        where.equalTo("id", id);
        Query query = new Query();
        // Only the first match is used below; with no match paramBean stays null and nothing is counted.
        query.limit(1000);
        query.put(where);
        parameters.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> result) {
                List<Record> objects = result.getObjects();
                if (objects.isEmpty()) {
                    return;
                }
                // The record's raw JSON map is serialised again and parsed into ParamBean so the
                // counts and creator can be read as typed fields.
                String json = GsonUtil.toJsonStr(objects.get(0)._getJson());
                paramBean = GsonUtil.parseJson(json, ParamBean.class);
                // Opening the screen counts as one read of the parent.
                changeInfo(1);
                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(result));
                // The add button gets its listener only here, so it does nothing until the parent
                // row has loaded.
                findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // created_by is turned into a string to compare with the signed-in user's
                        // id; a creator id of 42 becomes "42" and must equal that id exactly.
                        // Other users get a toast instead.
                        String created_by = String.valueOf(paramBean.getCreated_by());
                        if (created_by.equals(UserInfoManager.getInstance().getUserInfo().getId())){
                            startActivity(new Intent(Paramater2Act.this, AddParamAct.class)
                                    .putExtra("id", id));
                        }else{
                            showToast("您不是开立此数据库用户");
                        }
                    }
                });
            }
            @Override
            public void onFailure(Throwable t) {
                showToast(t.getMessage());
            }
        });
    }

    private  Table parameters;
    /**
     * New counts come from the local paramBean, not from a fresh read: with read at 5, type 1
     * writes 6. Type 1 is sent once after initInfo loads the parent, type 2 on each like tap.
     */
    private void changeInfo(final int type) {
        showLoading();
        // Uses the intent id, the same key initInfo queried, so the update lands on the parent
        // row.
        Record record = parameters.fetchWithoutData(id);
        if (type == 1) {
            record.put("read",paramBean.getRead() + 1);
        }else  if (type == 2) {
            record.put("like",paramBean.getLike() + 1);
        }

        record.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record bean) {
                hideLoading();
                // Refreshing paramBean from the saved record makes the next like start from the
                // value just written; two likes from 3 write 4 then 5, as long as each save
                // returns before the next tap.
                paramBean = GsonUtil.parseJson(GsonUtil.toJsonStr(bean._getJson()), ParamBean.class);
                // This also reaches this activity's own onEvent, so the child list reloads after
                // every count change.
                EventBus.getDefault().post(new ParamEvent());
                if (type == 2) {
                    showToast("谢谢你的喜欢！");
                }
            }
            @Override
            public void onFailure(Throwable t) {
                hideLoading();
                Log.e(TAG, "onFailure: " + t.getMessage());
                showToast(t.getMessage());
            }
        });
    }

    private Table parameters2;
    private void initData() {
        Where where = new Where();
        where.equalTo("parentId", id);
        Query query = new Query();
        // Sorted by name on the server and capped at 1000 rows; only the returned page is read and
        // no further pages are requested.
        query.orderBy("name");
        query.limit(1000);
        query.put(where);
        showLoading();
        parameters2.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> result) {
                hideLoading();
                List<Record> objects = result.getObjects();
                list.clear();
                for (int i = 0; i < objects.size(); i++) {
                    String json = GsonUtil.toJsonStr(objects.get(i)._getJson());
                    ParamBean2 paramBean2 = GsonUtil.parseJson(json, ParamBean2.class);
                    // Besides the server filter, each child must parse to non-null and still carry
                    // a parentId equal to id before it is shown.
                    if (paramBean2 != null && paramBean2.getParentId().equals(id)){
                        list.add(paramBean2);
                    }
                }
                // The same list object is refilled and handed to the adapter again so it redraws.
                adapter.setNewData(list);

                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(result));
            }
            @Override
            public void onFailure(Throwable t) {
                // On failure the list keeps its previous contents.
                Log.i(TAG, "onFailure: 失败");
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
    public void onEvent(ParamEvent event) {
        // Delivered on the main thread, so initData may show loading and update the adapter.
        initData();
    }

}
