/*
 * Lists records from the "maintains" table that are not visible and have audit -1, and opens the
 * tapped one in AddMalfunctionAct with type 2. initEvent sets up the RecyclerView, the empty view
 * and the pull-to-refresh, then starts the first load through initData. initData queries in the
 * background, converts each record to a MalfunctionBean, filters it into the shared list and gives
 * that list to the adapter. A pull-to-refresh or a MalfunctionEvent delivered on the main thread
 * runs initData again.
 */
package com.android.service.feature.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.service.R;
import com.android.service.adapter.MaintainAdapter;
import com.android.service.base.BaseFragment;
import com.android.service.event.MalfunctionEvent;
import com.android.service.feature.activity.AddMalfunctionAct;
import com.android.service.model.MalfunctionBean;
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

public class MaintainFragment extends BaseFragment {
    private RecyclerView recyclerview;
    private SwipeRefreshLayout refresh;
    private MaintainAdapter adapter;
    /**
     * This list is reused for every load: it is cleared at the start of each success and then
     * passed to setNewData.
     */
    private List<MalfunctionBean> list=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_maintain, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check is needed because EventBus throws on a second registration, which
        // a recreated view could otherwise cause.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initEvent();
    }

    private void initEvent() {
        // The ids refresh3 and rc_maintain are looked up through the activity, not through the
        // view passed in.
        refresh = getActivity().findViewById(R.id.refresh3);
        recyclerview = getActivity().findViewById(R.id.rc_maintain);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built with no data, so the empty view shows until the first successful
        // load.
        recyclerview.setAdapter(adapter = new MaintainAdapter(R.layout.item_maintain, null, 2));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_list, (ViewGroup) recyclerview.getParent(), false);
        adapter.setEmptyView(emptyView);

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Passes the clicked MalfunctionBean with type 2. The bean must be Serializable.
                startActivity(new Intent(getContext(), AddMalfunctionAct.class).putExtra("info", adapter.getData().get(i)).putExtra("type", 2));
            }
        });

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // The first load starts once the click and refresh listeners are both attached.
        initData();
    }

    private void initData() {
        Table textTable = new Table("maintains");
        Where where_personal = new Where();
        Query query = new Query();
        // A limit of 100000 with an empty Where fetches the whole table in one page, up to that
        // count. The visible and audit filtering below happens on the device.
        query.limit(100000);
        query.put(where_personal);
        // showLoading is always balanced by hideLoading, whether the query succeeds or fails.
        showLoading();
        textTable.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> response) {
                refresh.setRefreshing(false);
                hideLoading();
                list.clear();
                List<Record> objects= response.getObjects();
                for (int i = 0; i < objects.size(); i++) {
                    // Each record's JSON map becomes a string that GsonUtil parses into a
                    // MalfunctionBean. A null result is skipped.
                    MalfunctionBean info = GsonUtil.parseJson(GsonUtil.toJsonStr(objects.get(i)._getJson()), MalfunctionBean.class);
                    if(info!=null)
                    {
                        // Only records with visible false and audit -1 are kept.
                        if(!info.getVisible())
                        {
                            if (info.getAudit()==-1) {
                                list.add(info);
                            }
                        }
                    }

                }
                // For example, if three records come back and one has visible=false with audit=-1,
                // the adapter gets a single row. If none match, the empty view shows.
                adapter.setNewData(list);
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure only the loading indicator and the refresh spinner are stopped. No
                // message is shown, and the rows from the previous load stay on screen.
                hideLoading();
                refresh.setRefreshing(false);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment unregisters in onDestroy, so events can still trigger initData while the
        // fragment instance exists.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Events are delivered on the main thread, so initData always starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MalfunctionEvent event) {

        initData();
    }
}
