/*
 * Lists records from the "instruction_books" table that are not visible and have audit -1, and
 * opens one in AddSpecificationAct when tapped. initEvevt builds the list, the adapter and the
 * swipe-to-refresh, then calls initData for the first load. initData fetches records, filters them
 * on the device, refills the shared list and hands it to the adapter. A pull-to-refresh or a
 * SpecificationEvent from EventBus runs initData again, so the list is rebuilt after an edit
 * elsewhere.
 */
package com.android.service.feature.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.service.R;
import com.android.service.adapter.SpecificationAdapter;
import com.android.service.base.BaseFragment;
import com.android.service.event.SpecificationEvent;
import com.android.service.feature.activity.AddSpecificationAct;
import com.android.service.model.SpecificationBean;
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

public class ExplainFragment extends BaseFragment {
    private static final String TAG = "ExplainFragment";
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerview;
    private SpecificationAdapter adapter;
    /**
     * Holds the filtered beans of the latest successful load. It is cleared and refilled on each
     * success, then handed to the adapter.
     */
    private List<SpecificationBean> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_explain, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice. onViewCreated can run again for
        // a recreated view while this instance, registered until onDestroy, lives on, so the check
        // is needed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initEvevt();
    }

    private void initEvevt() {
        // Both views are looked up through the hosting activity, so the ids refresh1 and
        // rc_explain must be reachable from the activity's view tree.
        refresh = getActivity().findViewById(R.id.refresh1);
        recyclerview = getActivity().findViewById(R.id.rc_explain);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with null data; rows appear only once initData delivers the list. The
        // third argument is passed as is.
        recyclerview.setAdapter(adapter = new SpecificationAdapter(R.layout.item_specification, null, 2));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerview.getParent(), false);
        // The empty view shows whenever the adapter has no rows, including after a load in which
        // every record is filtered out.
        adapter.setEmptyView(emptyView);

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Opens the editor with the clicked bean and type 2. The bean is passed as
                // Serializable, so SpecificationBean must implement Serializable.
                startActivity(new Intent(getContext(), AddSpecificationAct.class).putExtra("info", adapter.getData().get(i)).putExtra("type", 2));
            }
        });

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // The first load runs after both listeners are set, so an early refresh callback already
        // has its handler.
        initData();
    }

    private void initData() {
        Table textTable = new Table("instruction_books");
        Where where_personal = new Where();
        Query query = new Query();
        // The empty Where and a limit of 100000 ask for every record, up to that many, in one
        // page. All filtering happens below on the device.
        query.limit(100000);
        query.put(where_personal);
        // Every call to showLoading is matched by a hideLoading in both callbacks, as is the
        // refresh spinner.
        showLoading();
        textTable.queryInBackground(query, new BaseCallback<PagedList<Record>>() {

            @Override
            public void onSuccess(PagedList<Record> response) {
                refresh.setRefreshing(false);
                hideLoading();
                // Clearing first keeps repeated refreshes or events from duplicating rows.
                list.clear();
                List<Record> objects = response.getObjects();
                for (int i = 0; i < objects.size(); i++) {
                    // Each record's JSON map is turned into a string and parsed into a bean. A
                    // parse that yields null is skipped.
                    SpecificationBean info = GsonUtil.parseJson(GsonUtil.toJsonStr(objects.get(i)._getJson()), SpecificationBean.class);
                    if (info != null) {
                        // visible must be non-null and false, and audit must be -1. For example,
                        // visible=false with audit=-1 is kept, while visible=true, visible absent
                        // or audit=0 is dropped.
                        if (info.getVisible() != null&&!info.getVisible()) {
                            if (info.getAudit()==-1) {
                                    list.add(info);
                            }
                        }
                    }
                }
                // Logs the whole filtered list as JSON at error level on each success.
                Log.e(TAG, "onSuccess: " + GsonUtil.toJsonStr(list));
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the list and adapter are left as they were and the error is shown.
                hideLoading();
                refresh.setRefreshing(false);
                showToast(t.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration, which lasts for the fragment's whole life
        // and not just its view's.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN runs initData on the UI thread whichever thread posted the event, so
     * showLoading touches views on the thread they belong to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpecificationEvent event) {
        initData();
    }
}
