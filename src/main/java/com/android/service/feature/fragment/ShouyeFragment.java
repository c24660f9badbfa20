/*
 * Loads every visible device record from the cloud devices table into list and drives three linked
 * pickers from it: brands, then names within the chosen brand, then models matching both. A brand
 * choice rebuilds names and models, a name choice rebuilds models, and each rebuild resets the
 * lower pickers to their first row so the three selections stay consistent. The four action
 * buttons read the chosen model, plus brand and name for two of them, and open detail screens with
 * those values as extras. A DeviceEvent posted on EventBus reloads everything, and each successful
 * load also stores list as JSON in shared preferences.
 */
package com.android.service.feature.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.MainAdapter;
import com.android.service.adapter.MainAdapter2;
import com.android.service.adapter.MainAdapter3;
import com.android.service.base.BaseFragment;
import com.android.service.event.DeviceEvent;
import com.android.service.feature.activity.AddGoodActivity;
import com.android.service.feature.activity.MalfunctionAct;
import com.android.service.feature.activity.ParamaterAct;
import com.android.service.feature.activity.SpareAct;
import com.android.service.feature.activity.SpecificationAct;
import com.android.service.model.DeviceBean;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.database.query.Where;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;
import com.tang.util.GsonUtil;
import com.tang.util.SPUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShouyeFragment extends BaseFragment {
    private MainAdapter pinpaiAdapter;
    private MainAdapter2 nameAdapter;
    private MainAdapter3 xinghaoAdapter;
    /**
     * Visible devices from the last successful load, in record order; this is the source that
     * initName and initXinghao filter, and it is replaced in place on each reload.
     */
    List<DeviceBean> list=new ArrayList<>();
    private static final String TAG = "ShouyeFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_shouye, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check keeps a second onViewCreated on the same instance from
        // registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);//订阅
        // initView has to run first because it creates the three adapters that the load callback
        // fills.
        initView();
        initEvent();
    }

    private void initEvent() {
            initData();

    }

    private void initData() {
        showLoading();
        // An empty Where with a limit of 10000 asks for every row in a single page; no further
        // pages are requested.
        Table table = new Table("devices");
        Where where=new Where();
        Query query=new Query();
        query.limit(10000);
        query.put(where);
        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> records) {
                hideLoading();
                List<Record> objects = records.getObjects();
                // Cleared only on success, so a failed reload keeps the previous devices on
                // screen.
                list.clear();
                for (int i = 0; i <objects .size(); i++) {
                    // Each record's JSON is serialized and parsed again into DeviceBean; null
                    // results and devices not marked visible are dropped.
                    DeviceBean device = GsonUtil.parseJson(GsonUtil.toJsonStr(objects.get(i)._getJson()), DeviceBean.class);
                    if(device!=null&&device.getVisible()){
                        list.add(device);
                    }
                }
                // Pickers are rebuilt first, then the same filtered list is cached as JSON under
                // zxy_device.
                initPinpai();
                SPUtil.put(getContext(),"zxy_device", GsonUtil.toJsonStr(list));
                Log.i(TAG, "onSuccess: "+GsonUtil.toJsonStr(list));
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideLoading();
                Log.i(TAG, "onFailure: 失败");
            }
        });


    }

    private void initPinpai() {
        // The TreeSet compares by brand only, so it keeps the first device of each brand in list
        // order and returns them sorted by brand; for example, devices A/x/1, B/y/2, A/z/3 give
        // [A/x/1, B/y/2]. Each entry stands for its brand only.
        List<DeviceBean> brands = list.stream().collect(Collectors.collectingAndThen(
                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(s -> s.getBrand()))), ArrayList::new));
        pinpaiAdapter.setNewData(brands);
        // A reload with fewer brands than the selected position goes back to the first brand.
        if (pinpaiAdapter.getSelectPosition() >= brands.size()) pinpaiAdapter.setSelectPosition(0);
        // With no brands the lookups below would index into an empty list, so names and models are
        // not rebuilt.
        if (brands.isEmpty()) {
            return;
        }
        //默认选中类型刷新名称
        initName();
        // initXinghao reads the name selection, so it has to follow initName.
        initXinghao();
    }

    private void initXinghao() {
        // Model selection goes back to row 0 because the model list is about to be replaced.
        xinghaoAdapter.setSelectPosition(0);
        // Both lookups rely on initName having filled nameAdapter for the current brand and on the
        // brand selection being in range, which initPinpai ensures.
        String pinpai = pinpaiAdapter.getData().get(pinpaiAdapter.getSelectPosition()).getBrand();
        String name = nameAdapter.getData().get(nameAdapter.getSelectPosition()).getName();
        List<DeviceBean> xinghao=new ArrayList<>();
        // Continuing the example, brand A and name x match only A/x/1, so the model list is
        // [A/x/1]; devices repeating the same model are all kept.
        for (int i = 0; i <list .size() ; i++) {
            if(list.get(i).getBrand().equals(pinpai)&&list.get(i).getName().equals(name)){
                xinghao.add(list.get(i));
            }
        }


        xinghaoAdapter.setNewData(xinghao);

    }

    private void initName() {
        // Name selection resets to row 0; the brand's name list cannot be empty because the brand
        // was taken from list itself.
        nameAdapter.setSelectPosition(0);
        String pinpai = pinpaiAdapter.getData().get(pinpaiAdapter.getSelectPosition()).getBrand();
        List<DeviceBean> brandDevices=new ArrayList<>();
        for (int i = 0; i <list .size() ; i++) {
            if(list.get(i).getBrand().equals(pinpai)){
                brandDevices.add(list.get(i));
            }
        }
         // Deduplicates by name like the brand list: the example's brand A gives names [x, z],
         // each the first device with that name.
         List<DeviceBean> names = brandDevices.stream().collect(Collectors.collectingAndThen(
                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(s -> s.getName()))), ArrayList::new));

        nameAdapter.setNewData(names);

    }

    private void initView() {
        RecyclerView rcPinpai = getActivity().findViewById(R.id.rc_pinpai);
        RecyclerView rcName = getActivity().findViewById(R.id.rc_name);
        RecyclerView rcXinghao = getActivity().findViewById(R.id.rc_xinghao);
        TextView add = getActivity().findViewById(R.id.tv_add1);
        TextView tvSpecification = getActivity().findViewById(R.id.tv_specification);
        TextView tvParamater = getActivity().findViewById(R.id.tv_parameter);
        TextView tvMalfunction = getActivity().findViewById(R.id.tv_malfunction);
        TextView tvSpare = getActivity().findViewById(R.id.tv_spare);

        // Click handlers read the adapter fields when clicked, not when attached, so they can be
        // set before the adapters are created further down.
        tvSpecification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no model loaded yet, the buttons show the toast below instead of opening.
                String xinghao = xinghaoAdapter.getData().isEmpty() ? "" : xinghaoAdapter.getData().get(xinghaoAdapter.getSelectPosition()).getModel();
                if(TextUtils.isEmpty(xinghao)){
                    showToast("型号数据未获取,请选择查看型号");
                    return;
                }
                // Only the model string is passed, under the xinghao key.
                startActivity(new Intent(getContext(), SpecificationAct.class)
                        .putExtra("xinghao", xinghao)
                );
            }
        });
        tvParamater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String xinghao = xinghaoAdapter.getData().isEmpty() ? "" : xinghaoAdapter.getData().get(xinghaoAdapter.getSelectPosition()).getModel();
                if(TextUtils.isEmpty(xinghao)){
                    showToast("型号数据未获取,请选择查看型号");
                    return;
                }
                startActivity(new Intent(getContext(), ParamaterAct.class)
                        .putExtra("xinghao", xinghao)
                );
            }
        });
        tvMalfunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String xinghao = xinghaoAdapter.getData().isEmpty() ? "" : xinghaoAdapter.getData().get(xinghaoAdapter.getSelectPosition()).getModel();
                if(TextUtils.isEmpty(xinghao)){
                    showToast("型号数据未获取,请选择查看型号");
                    return;
                }
                // Brand and name are read only after a model is found, so their adapters hold the
                // rows that produced it.
                String name = nameAdapter.getData().get(nameAdapter.getSelectPosition()).getName();
                String pinpai = pinpaiAdapter.getData().get(pinpaiAdapter.getSelectPosition()).getBrand();
                startActivity(new Intent(getContext(), MalfunctionAct.class)
                        .putExtra("xinghao", xinghao)
                        .putExtra("name", name)
                        .putExtra("pinpai", pinpai)
                );
            }
        });
        tvSpare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String xinghao = xinghaoAdapter.getData().isEmpty() ? "" : xinghaoAdapter.getData().get(xinghaoAdapter.getSelectPosition()).getModel();
                if(TextUtils.isEmpty(xinghao)){
                    showToast("型号数据未获取,请选择查看型号");
                    return;
                }
                String name = nameAdapter.getData().get(nameAdapter.getSelectPosition()).getName();
                String pinpai = pinpaiAdapter.getData().get(pinpaiAdapter.getSelectPosition()).getBrand();
                startActivity(new Intent(getContext(), SpareAct.class)
                        .putExtra("xinghao", xinghao)
                        .putExtra("name", name)
                        .putExtra("pinpai", pinpai)
                );
            }
        });

        rcPinpai.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adapters start with null data and are filled by initPinpai once the load succeeds.
        rcPinpai.setAdapter(pinpaiAdapter = new MainAdapter(R.layout.item_main, null));

        rcName.setLayoutManager(new LinearLayoutManager(getContext()));
        rcName.setAdapter(nameAdapter = new MainAdapter2(R.layout.item_main, null));

        rcXinghao.setLayoutManager(new LinearLayoutManager(getContext()));
        rcXinghao.setAdapter(xinghaoAdapter = new MainAdapter3(R.layout.item_main, null));

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddGoodActivity.class));
            }
        });
        // The listener ignores its arguments and reads the adapter's stored selection, so the
        // adapter must update its selected position before calling it.
        pinpaiAdapter.setListener(new MainAdapter.OnSelectedChanged() {
            @Override
            public void onClickSelect(int position, String name) {
                initName();
                initXinghao();
            }
        });
        nameAdapter.setListener(new MainAdapter2.OnSelectedChanged() {
            @Override
            public void onClickSelect(int position, String name) {
                initXinghao();

            }
        });
        // A model change needs no rebuild; the buttons read the model selection when clicked.
        xinghaoAdapter.setListener(new MainAdapter3.OnSelectedChanged() {
            @Override
            public void onClickSelect(int position, String name) {

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated; after destroy no DeviceEvent reaches this
        // fragment.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Delivered on the main thread since initData starts by showing the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        initData();
    }
}
