/*
 * Searches the cloud table "spares" for spare parts whose name, brand, model or place contains the
 * typed keyword, and lists them in a SpareAdapter with an empty-state view. A search starts from
 * either the button or the keyboard's send action. Both copy the text into keyword and call
 * initData, which refills list with the results and hands it to the adapter. Tapping a row opens
 * AddBpAct with that SpareBean and type 1. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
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
import com.android.service.adapter.SpareAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.ParamEvent;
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

public class BeipinkuSearch extends BaseActivity {
    private static final String TAG = "BeipinkuSearch";
    private EditText chaxun;
    private Button search;

    /**
     * Search text, empty until the first search; initData reads its current value.
     */
    private String keyword = "";
    private String xinghao = "";
    private String name = "";
    private String pinpai = "";
    /**
     * Result buffer reused across searches, cleared on each successful query before it is
     * refilled.
     */
    private List<SpareBean> list = new ArrayList<>();
    private SpareAdapter adapter;
    private Toolbar toolbar;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            //设置状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_canshusearch);
        // EventBus requires at least one @Subscribe method on a registered object, which the
        // onEvent handler below provides.
        EventBus.getDefault().register(this);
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
        tvTitle.setText("备品快速查询");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpareAdapter(R.layout.item_space, null,1);
        recyclerView.setAdapter(adapter);
        // The empty view is inflated against the RecyclerView's parent without attaching it, and
        // the adapter shows it while it holds no items.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup)recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击查看详情
                startActivity(new Intent(BeipinkuSearch.this, AddBpAct.class)
                        .putExtra("info",adapter.getData().get(position))
                        .putExtra("type",1));
            }
        });

        chaxun.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action triggers a search; returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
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
     * The four contains conditions are combined with OR, so the keyword "pump" matches any record
     * with "pump" in bp_name, bp_brand, bp_model or place. The limit of 100000 asks for all
     * matches in one page.
     */
    private void initData() {
        Table spares = new Table("spares");
        Where where1 = new Where();
        Where where2= new Where();
        Where where3 = new Where();
        Where where4= new Where();
        where1.contains("bp_name",keyword);
        where2.contains("bp_brand",keyword);
        where3.contains("bp_model",keyword);
        where4.contains("place",keyword);
        Where where = Where.or(where1,where2);
        where = Where.or(where,where3);
        where = Where.or(where,where4);
        Query query=new Query();
        query.limit(100000);
        query.put(where);
        showLoading();
        spares.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> objects) {
                hideLoading();
                // The old results are cleared only on success, so a failed query leaves the
                // previous list on screen.
                list.clear();
                List<Record> recordList = objects.getObjects();
                for (int i=0;i<recordList.size();i++){
                    String json = GsonUtil.toJsonStr(recordList.get(i)._getJson());
                    SpareBean spareBean = GsonUtil.parseJson(json, SpareBean.class);
                    list.add(spareBean);
                }
                Log.i(TAG, "onSuccess: "+GsonUtil.toJsonStr(objects));
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.i(TAG, "onFailure: 失败");
                hideLoading();
                showToast(throwable.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onCreate, so the bus stops delivering events to
        // the finished activity.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParamEvent event)
    {

    }

}
