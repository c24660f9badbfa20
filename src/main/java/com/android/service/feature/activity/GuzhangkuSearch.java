/*
 * Searches the "maintains" table for malfunction records whose name, brand, model or content
 * contains a typed keyword, and lists the matches. Either the search button or the keyboard send
 * action copies the input into keyword and calls initData. initData builds an OR query and runs it
 * in the background, then converts each returned Record into a MalfunctionBean through JSON and
 * hands the shared list to the adapter. Tapping a row opens the detail screen for free entries and
 * for entries whose payer text contains the current user's phone; any other entry opens the pay
 * screen.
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
import com.android.service.adapter.MaintainAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.ParamEvent;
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

public class GuzhangkuSearch extends BaseActivity {
    private static final String TAG = "GuzhangkuSearch";
    private EditText chaxun;
    private Button search;
    private Toolbar toolbar;
    private TextView tvTitle;
    private MaintainAdapter adapter;
    /**
     * keyword is overwritten from the input box just before each initData call, so a query always
     * uses the text present at the moment of the tap.
     */
    private String keyword = "", xinghao = "", name = "", pinpai = "";
    /**
     * The same list object is cleared and refilled on every successful query and then passed to
     * the adapter, so it always holds only the latest results.
     */
    private List<MalfunctionBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));

            //改变状态栏字体颜色的代码，不要删除
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_canshusearch);
        // Registration is required because this class declares a @Subscribe method; onDestroy
        // undoes it, and skipping that would leave the destroyed activity registered with
        // EventBus.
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
        tvTitle.setText("故障快速查询");
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data, so only the empty view appears until the first search
        // returns rows.
        recyclerview.setAdapter(adapter = new MaintainAdapter(R.layout.item_maintain, null, 1));
        // The empty layout is inflated with the RecyclerView's parent for layout params but is not
        // attached (false); the adapter decides when to show it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerview.getParent(), false);
        adapter.setEmptyView(view);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转详情
                if (! adapter.getData().get(position).getFree()) {
                    if (!TextUtils.isEmpty(adapter.getData().get(position).getPayer()) && adapter.getData().get(position).getPayer().contains(UserInfoManager.getInstance().getUserInfo().getPhone())) {
                        // The cast to Serializable requires MalfunctionBean to implement it,
                        // otherwise building the intent throws ClassCastException.
                        startActivity(new Intent(new Intent(GuzhangkuSearch.this, AddMalfunctionAct.class)).putExtra("info", (Serializable) adapter.getData().get(position)).putExtra("type", 1));
                    } else {
                        // The pay screen receives type as the String "2", unlike the int 1 used
                        // for the detail screen, together with the bean and its id.
                        startActivity(new Intent(GuzhangkuSearch.this, WxPayActivity.class).putExtra("type", "2").putExtra("info", (Serializable) adapter.getData().get(position)).putExtra("id", adapter.getData().get(position).getId()));
                    }
                } else {
                    startActivity(new Intent(new Intent(GuzhangkuSearch.this, AddMalfunctionAct.class)).putExtra("info", (Serializable) adapter.getData().get(position)).putExtra("type", 1));
                }
            }
        });
        chaxun.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action starts a search; returning false still lets the system
                // handle the action as usual.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParamEvent evnet) {
    }

    private void initData() {

        Table table = new Table("maintains");

        // OR 这个是故障库多条件查询
        Where where1 = new Where();
        Where where2 = new Where();
        Where where3 = new Where();
        Where where4 = new Where();
        // All four conditions use the same keyword, so one string is matched against four fields.
        where1.contains("name", keyword);
        where2.contains("brand", keyword);
        where3.contains("model", keyword);
        where4.contains("content", keyword);
        // The conditions are chained two at a time into name OR brand OR model OR content; a row
        // whose brand contains the keyword matches even when its name does not.
        Where where5 = Where.or(Where.or(Where.or(where1, where2), where3), where4);

        Query query = new Query();
        // The large limit lets a single request return the whole result, because only
        // result.getObjects() of this one page is read below.
        query.limit(100000);
        query.put(where5);
        // Each callback calls hideLoading, so the indicator is cleared on both success and
        // failure.
        showLoading();
        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> result) {
                hideLoading();
                list.clear();


                List<Record> objects = result.getObjects();


                for (int i = 0; i < objects.size(); i++) {
                    // Each Record's raw JSON is reserialized and then parsed with Gson, so
                    // MalfunctionBean's field names decide which columns are filled.
                    String json = GsonUtil.toJsonStr(objects.get(i)._getJson());
                    MalfunctionBean bean = GsonUtil.parseJson(json, MalfunctionBean.class);

                    list.add(bean);
                }

                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(result));
                adapter.setNewData(list);

            }

            @Override
            public void onFailure(Throwable t) {
                Log.i(TAG, "onFailure: 失败");
                hideLoading();
                // On failure the list is left unchanged, so the previous results stay on screen
                // beneath the toast.
                showToast(t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
