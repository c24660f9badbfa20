/*
 * Shows spare-part records from the "spares" table in a pull-to-refresh list, keeping only those
 * whose visible flag is false and whose audit value is -1. initEvent wires the views, adapter and
 * listeners once and then calls initData. initData runs a background query and, on success,
 * replaces the adapter's data. The same initData runs again on swipe-to-refresh and whenever a
 * SpareEvent is posted on the EventBus, which the fragment subscribes to from onViewCreated until
 * onDestroy.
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
import com.android.service.adapter.SpareAdapter;
import com.android.service.base.BaseFragment;
import com.android.service.event.SpareEvent;
import com.android.service.feature.activity.AddBpAct;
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

public class SpareFragment extends BaseFragment {
    private RecyclerView recyclerview;
    private SpareAdapter adapter;
    private SwipeRefreshLayout refresh;
    /**
     * Reused across loads: each successful query clears it and refills it before handing it to the
     * adapter.
     */
    private List<SpareBean> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_spare, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered guard stops a second registration when the view is recreated while the
        // fragment instance survives; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initEvent();
    }

    private void initEvent() {
        // Views are looked up through the host activity rather than the inflated view, so this
        // only works once the fragment's layout is attached to the activity's hierarchy.
        refresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.refresh2);
        recyclerview = (RecyclerView) getActivity().findViewById(R.id.rc_spare);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data, so the empty view shows until the first query returns.
        adapter = new SpareAdapter(R.layout.item_space, null, 2);
        recyclerview.setAdapter(adapter);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerview.getParent(), false);
        adapter.setEmptyView(emptyView);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row object is passed as the "info" extra, so SpareBean must stay
                // Serializable.
                startActivity(new Intent(getContext(), AddBpAct.class).putExtra("info", adapter.getData().get(position))
                .putExtra("type", 2));
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        initData();
    }

    private void initData() {
        Table table = new Table("spares");
        Where where = new Where();
        Query query = new Query();
        // A very large limit with an empty Where asks for every row in one page; the filtering
        // happens on the client in onSuccess.
        query.limit(100000);
        query.put(where);
        showLoading();
        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {

            @Override
            public void onSuccess(PagedList<Record> objects) {
                // Both callbacks stop the refresh spinner and the loading indicator, so neither
                // stays on screen whether the query succeeds or fails.
                refresh.setRefreshing(false);
                hideLoading();
                list.clear();
                List<Record> records = objects.getObjects();
                for (int i = 0; i < records.size(); i++) {
                    // Each Record is turned into a SpareBean by serialising its raw JSON map and
                    // parsing it back; a row that parses to null is skipped by the check below.
                    SpareBean spareBean = GsonUtil.parseJson(GsonUtil.toJsonStr(records.get(i)._getJson()), SpareBean.class);
                    // Only rows with visible false and audit exactly -1 are kept; for example, a
                    // row with audit 0 is dropped.
                    if (spareBean!=null&&!spareBean.getVisible()&&spareBean.getAudit()==-1){
                        list.add(spareBean);
                    }
                }
                adapter.setNewData(list);
            }
            @Override
            public void onFailure(Throwable t) {
                hideLoading();
                refresh.setRefreshing(false);
                // The error message is shown as is, and the list keeps whatever it showed before.
                showToast(t.getMessage());
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Posted SpareEvents arrive on the main thread and trigger a full reload, because the
     * callbacks touch the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpareEvent event) {
        initData();

    }
}
