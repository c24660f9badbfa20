/*
 * Lists the spare records from the "spares" table that belong to the model passed in the intent
 * and are marked visible, and opens AddBpAct either to view a tapped record or to publish a new
 * one. onCreate registers with EventBus, builds the views (which also starts the first query) and
 * then reads the model, name and brand extras. A SpareEvent posted on the bus makes it run the
 * query again on the main thread. Each query asks for up to 100000 records and filters them on the
 * device, so every result replaces the adapter's data as a whole rather than adding a page.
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
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.SpareAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.SpareEvent;
import com.android.service.model.SpareBean;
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

public class SpareAct extends BaseActivity {

    private static final String TAG = "SpareAct";
    private Toolbar toolbar;
    private TextView tvTitle;

    private SpareAdapter adapter;
    /**
     * Model, name and brand handed over by the launching intent; initEvent overwrites these empty
     * defaults with getStringExtra results, which are null when a key is absent.
     */
    private String xinghao = "";
    private String name = "";
    private String pinpai = "";
    /**
     * Buffer for the filtered result, cleared at the start of every successful query so records
     * from earlier loads don't pile up.
     */
    private List<SpareBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag needs API 23, so both window calls run only from Marshmallow
        // upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_spare);
        // Paired with the unregister in onDestroy; without that pairing the bus would keep
        // delivering events to a destroyed activity.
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
                onBackPressed();
            }
        });
        tvTitle.setText("备品库");

        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data and is filled only by initData's callback.
        recyclerview.setAdapter(adapter = new SpareAdapter(R.layout.item_space, null, 1));
        // Inflated against the RecyclerView's parent with attachToRoot false, so it gets that
        // parent's layout params without being added to it; the adapter shows it while the list is
        // empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerview.getParent(), false);
        adapter.setEmptyView(emptyView);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes adapter.getData(), which is the filtered list, so the bean sent
                // as "info" with type 1 is the one shown in that row.
                startActivity(new Intent(SpareAct.this, AddBpAct.class).putExtra("info",adapter.getData().get(position)).putExtra("type",1));
            }
        });

        TextView tvAdd = findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs the model, so a null or empty "xinghao" stops here with a toast
                // instead of opening AddBpAct.
                if(TextUtils.isEmpty(xinghao)){
                    showToast("型号数据未获取，无法发布！");
                    return;
                }
                startActivity(new Intent(SpareAct.this, AddBpAct.class)
                        .putExtra("xinghao", xinghao)
                        .putExtra("name",name)
                        .putExtra("pinpai",pinpai));
            }
        });
        // The query starts before initEvent reads the extras; the model filter reads xinghao
        // inside the callback, not when the query is sent.
        initData();
    }

    private void initData() {
        // 创建表对象
        Table table = new Table("spares");
        // 创建查询条件, 不传任何参数就是查询当前表的所有记录
        Where where = new Where();
        // 创建查询对象, 传入查询条件
        Query query = new Query();
        // An empty Where plus a 100000 limit requests every record in one page; narrowing by model
        // and visibility is done in onSuccess.
        query.limit(100000);
        query.put(where);

        // 查询数据

        showLoading();
        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> result) {
                hideLoading();
                list.clear();
                List<Record> record = result.getObjects();
                for (int i = 0; i < record.size(); i++) {
                    // Each record's raw JSON is round-tripped through Gson into a SpareBean;
                    // records that parse to null are skipped.
                    SpareBean bean = GsonUtil.parseJson(GsonUtil.toJsonStr(record.get(i)._getJson()), SpareBean.class);
                    if(bean!=null) {
                        // The model must equal xinghao exactly, case included, and visible must be
                        // true; for example with xinghao "A1" a record with model "a1" is dropped.
                        if (bean.getModel().equals(xinghao)&&bean.getVisible()) {
                            list.add(bean);
                        }
                    }

                }
                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(result));
                // Passing an empty list here makes the adapter show the empty view.
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.i(TAG, "onFailure: 失败");
                hideLoading();
                // Unlike the success path, failure leaves the list untouched and only shows the
                // error message as a toast.
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Runs after initView, so the add button and later query callbacks see these values.
     */
    private void initEvent() {
        xinghao = getIntent().getStringExtra("xinghao");
        name = getIntent().getStringExtra("name");
        pinpai = getIntent().getStringExtra("pinpai");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the whole list on the main thread whenever any SpareEvent is posted, so a change
     * announced from another screen shows up here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpareEvent event) {
        initData();
    }
}
