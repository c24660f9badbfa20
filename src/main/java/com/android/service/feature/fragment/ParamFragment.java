/*
 * Lists records from the remote "parameters" table in a pull-to-refresh RecyclerView and opens a
 * detail screen for a tapped item. initEvent binds the views and adapter and starts the first
 * load. initData fetches and filters the records, and it runs again on a swipe refresh or when a
 * ParamEvent arrives through EventBus. Only records whose visible flag is false and whose audit
 * value is -1 are shown.
 */
package com.android.service.feature.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.service.R;
import com.android.service.adapter.ParserAdapter;
import com.android.service.base.BaseFragment;
import com.android.service.event.ParamEvent;
import com.android.service.feature.activity.ParamDetailAct;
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

public class ParamFragment extends BaseFragment {
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerview;
    private ParserAdapter adapter;
    /**
     * Backing list that each successful load clears and refills before passing it to the adapter.
     */
    private List<ParamBean> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_param, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initEvent();
    }

    private void initEvent() {
        refresh = getActivity().findViewById(R.id.refresh4);
        recyclerview = getActivity().findViewById(R.id.rc_param);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ParserAdapter(R.layout.item_param, null, 2);
        recyclerview.setAdapter(adapter);
        // Inflated against the RecyclerView's parent only for its layout parameters, and not
        // attached. The adapter shows it when its data is empty.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerview.getParent(), false);
        adapter.setEmptyView(emptyView);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked item is passed as a Serializable extra, so ParamBean must stay
                // serializable.
                startActivity(new Intent(getContext(), ParamDetailAct.class).putExtra("info", adapter.getData().get(position)));
            }
        });
        // A swipe reruns the same query as the first load and replaces the list.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        initData();
    }

    private void initData() {
        //返回一个表对象
        Table table = new Table("parameters");
        //条件为空
        Where where = new Where();
        //查询对象
        Query query = new Query();
        //返回记录的数目上限
        query.limit(200000);
        // Puts an empty Where into the query and asks for up to 200000 rows in one request with no
        // filtering conditions, so all filtering happens on the client in onSuccess.
        query.put(where);
        // Both callbacks hide the loading indicator and stop the swipe spinner, so the spinner
        // stops whether the query succeeds or fails.
        showLoading();
        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> objects) {
                refresh.setRefreshing(false);
                hideLoading();
                list.clear();
                List<Record> records = objects.getObjects();
                for (int i = 0; i < records.size(); i++) {
                    // Each record's raw JSON is serialized again and parsed into a ParamBean, and
                    // a null result is skipped.
                    ParamBean bean = GsonUtil.parseJson(GsonUtil.toJsonStr(records.get(i)._getJson()), ParamBean.class);
                    // Keeps a bean only when getVisible() is false and getAudit() equals -1. For
                    // example, visible=false with audit=-1 is listed, while visible=true or
                    // audit=0 is dropped.
                    if (bean != null && !bean.getVisible()&&bean.getAudit()==-1) list.add(bean);
                }
                // setNewData replaces whatever the adapter showed before with the filtered list.
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the previously shown list stays on screen unchanged.
                hideLoading();
                refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParamEvent event) {
        initData();
    }
}
