/*
 * Lists the BeipinBean records stored in shared preferences and narrows them with four cascading
 * drop-down filters: name, then pinpai, then xinghao, then buwei. initView builds the list and the
 * four popups. initEvent wires the click handlers and calls initData, which reloads both stored
 * JSON lists and resets every filter label and popup index. Each popup's dismiss handler reads the
 * chosen index, clears the narrower filters when the choice changes, rebuilds the next popup's
 * options and rebuilds the shown list from bplist by matching the labels' current text. EventBus
 * events for an added record or category call initData again, which drops any active filter.
 */
package com.android.service.feature.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.FilterAdapter;
import com.android.service.adapter.MyBpAdapter;
import com.android.service.base.BaseFragment;
import com.android.service.event.AddBpSucEvent;
import com.android.service.event.AddSbCategoryEvent;
import com.android.service.feature.activity.AddMyBpAct;
import com.android.service.feature.activity.AddSbCategoryAct;
import com.android.service.model.BeipinBean;
import com.android.service.model.CategoryBean;
import com.android.service.model.FilterBean;
import com.android.service.view.AddUtilPop;
import com.android.service.view.ShowBuweiPop;
import com.android.service.view.ShowNamePop;
import com.android.service.view.ShowPinpaiPop;
import com.android.service.view.ShowXinghaoPop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.tang.util.GsonUtil;
import com.tang.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Filter state lives in the text of the four label TextViews: every filter compares records with
 * the label text, and a label showing its placeholder stands for no selection at that level.
 */
public class BeipinFragment extends BaseFragment {

    private AddUtilPop pop;
    private TextView tvAdd;
    private RecyclerView rcBpk;
    /**
     * Holds whichever subset is currently shown; item clicks index into this data, not into
     * bplist.
     */
    private MyBpAdapter myBpAdapter;
    private TextView tvName;
    private TextView tvPinpai;
    private TextView tvXinghao;
    private TextView tvBuwei;
    private View viewFilter;
    private LinearLayout llFilter;
    private ShowNamePop screenPop;
    private ShowNamePop showNamePop;
    private ShowPinpaiPop showPinpaiPop;
    private ShowXinghaoPop showXinghaoPop;
    private ShowBuweiPop showBuweiPop;
    private FilterAdapter nameAdapter;
    private FilterAdapter pinpaiAdapter;
    private FilterAdapter xinghaoAdapter;
    private FilterAdapter buweiAdapter;
    /**
     * Category tree parsed from device_category: each entry's getChild() items carry a pinpai, and
     * their getXchild() items carry a xinghao. It supplies the name, pinpai and xinghao options.
     */
    private List<CategoryBean> list;
    /**
     * Every stored record; it is never filtered in place, and each filter builds a new list from
     * it.
     */
    private List<BeipinBean> bplist;

    /**
     * Option lists handed to the popups. When filled, entry 0 is the "不限" item marked selected,
     * matching popup index 0, which the dismiss handlers treat as no restriction. The pinpai,
     * xinghao and buwei lists stay empty until the filter above them gets a value.
     */
    private List<FilterBean> nameList = new ArrayList<>();
    private List<FilterBean> pinpaiList = new ArrayList<>();
    private List<FilterBean> xinghaoList = new ArrayList<>();
    private List<FilterBean> buweiList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_beipin,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Register here and unregister in onDestroy, so events arrive only while the fragment
        // exists; a view made again for the same fragment keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // initView must run first, because initEvent calls initData, which uses the adapter and
        // the popups created in initView.
        initView();
        initEvent();
    }

    private void initView() {
        // Views are looked up through the host activity's view hierarchy, not through the view
        // passed to onViewCreated.
        tvAdd = getActivity().findViewById(R.id.tv_add2);
        rcBpk = getActivity().findViewById(R.id.rc_bpk);
        tvName = getActivity().findViewById(R.id.tv_name);
        tvPinpai = getActivity().findViewById(R.id.tv_pinpai);
        tvXinghao = getActivity().findViewById(R.id.tv_xinghao);
        tvBuwei = getActivity().findViewById(R.id.tv_buwei);
        viewFilter = getActivity().findViewById(R.id.view_filter);
        llFilter = getActivity().findViewById(R.id.ll_filter);
        pop = new AddUtilPop(getContext(),2);

        rcBpk.setLayoutManager(new LinearLayoutManager(getContext()));
        myBpAdapter = new MyBpAdapter(R.layout.item_bipin,null);
        rcBpk.setAdapter(myBpAdapter);
        // The parent is passed only for layout params; the view is not attached. The adapter shows
        // it whenever its data is empty, for example when a filter matches nothing.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_list, (ViewGroup) rcBpk.getParent(),false);
        myBpAdapter.setEmptyView(view);
        myBpAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Position i refers to the adapter's current data, so while a filter is active the
                // bean comes from the filtered subset.
                BeipinBean bean = myBpAdapter.getData().get(i);
                Intent intent = new Intent(getContext(), AddMyBpAct.class);
                // putExtra with the bean compiles only because BeipinBean is Serializable or
                // Parcelable; AddMyBpAct receives it under the "bean" key.
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
        showNamePop = new ShowNamePop(getActivity(), new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Index is the selected position in the popup's list. For example, with categories
                // [A, B] the list is [不限, A, B], and choosing B gives index 2.
                int index = showNamePop.getIndex();
                Log.e("TAG", "onDismiss: name "+index );
                List<FilterBean> list = showNamePop.getList();
                if (index != 0){
                    // Picking the name already shown skips the reset, so narrower labels and
                    // options are kept, but the shown list is still rebuilt below from the name
                    // alone.
                    if (!tvName.getText().toString().equals(list.get(index).getName())){
                        tvName.setText(list.get(index).getName());
                        // a new name invalidates every narrower filter
                        tvPinpai.setText("品牌");
                        showPinpaiPop.setIndex(0);
                        pinpaiList.clear();

                        tvXinghao.setText("型号");
                        showXinghaoPop.setIndex(0);
                        xinghaoList.clear();

                        tvBuwei.setText("部位");
                        showBuweiPop.setIndex(0);
                        buweiList.clear();

                        // Options are 不限 followed by the children of the first category whose name
                        // equals the new label. For example, A with children pinpai P1 and P2
                        // gives [不限, P1, P2]; if no category matches, only 不限 remains.
                        pinpaiList.add(new FilterBean("不限",true));
                        for (int i = 0; i < BeipinFragment.this.list.size(); i++) {
                            if (BeipinFragment.this.list.get(i).getName().equals(tvName.getText().toString())){
                                for (int j = 0; j <BeipinFragment.this.list.get(i).getChild().size() ; j++) {
                                    pinpaiList.add(new FilterBean(BeipinFragment.this.list.get(i).getChild().get(j).getPinpai(),false));
                                }
                                break;
                            }
                        }
                        showPinpaiPop.setData(pinpaiList);
                    }
                    List<BeipinBean> newlist = new ArrayList<>();
                    // When bplist is null or empty the adapter is left as it was.
                    if (bplist !=null && bplist.size() > 0){
                        for (int i = 0; i < bplist.size(); i++) {
                            if (bplist.get(i).getName().equals(tvName.getText().toString())){
                                newlist.add(bplist.get(i));
                            }
                        }
                        myBpAdapter.setNewData(newlist);
                    }
                }else {
                    // The 不限 choice clears all four filters and shows the whole of bplist again.
                    tvName.setText("名称");

                    tvPinpai.setText("品牌");
                    showPinpaiPop.setIndex(0);
                    pinpaiList.clear();

                    tvXinghao.setText("型号");
                    showXinghaoPop.setIndex(0);
                    xinghaoList.clear();

                    tvBuwei.setText("部位");
                    showBuweiPop.setIndex(0);
                    buweiList.clear();

                    if (bplist!=null){
                        myBpAdapter.setNewData(bplist);
                    }
                }
            }
        });

        showPinpaiPop = new ShowPinpaiPop(getActivity(), new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                int index = showPinpaiPop.getIndex();
                Log.e("TAG", "onDismiss: pinpai "+index );
                List<FilterBean> list = showPinpaiPop.getList();
                if (index !=0){
                    // As with names, reselecting the shown pinpai keeps the xinghao and buwei
                    // state.
                    if (!tvPinpai.getText().toString().equals(list.get(index).getName())){
                        tvPinpai.setText(list.get(index).getName());

                        tvXinghao.setText("型号");
                        showXinghaoPop.setIndex(0);
                        xinghaoList.clear();

                        tvBuwei.setText("部位");
                        showBuweiPop.setIndex(0);
                        buweiList.clear();

                        xinghaoList.add(new FilterBean("不限",true));
                        // The inner loop has no break, so every child of the matching category
                        // whose pinpai equals the label adds its getXchild() xinghao values in
                        // order.
                        for (int i = 0; i < BeipinFragment.this.list.size(); i++) {
                            if (BeipinFragment.this.list.get(i).getName().equals(tvName.getText().toString())){
                                for (int j = 0; j <BeipinFragment.this.list.get(i).getChild().size() ; j++) {
                                    if (BeipinFragment.this.list.get(i).getChild().get(j).getPinpai().equals(tvPinpai.getText().toString())){
                                        for (int k = 0; k < BeipinFragment.this.list.get(i).getChild().get(j).getXchild().size(); k++) {
                                            xinghaoList.add(new FilterBean(BeipinFragment.this.list.get(i).getChild().get(j).getXchild().get(k).getXinghao(),false));
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        showXinghaoPop.setData(xinghaoList);
                    }
                    List<BeipinBean> newlist = new ArrayList<>();
                    // Records must match both the name and the pinpai labels.
                    if (bplist !=null && bplist.size() > 0){
                        for (int i = 0; i < bplist.size(); i++) {
                            if (bplist.get(i).getName().equals(tvName.getText().toString())
                                    && bplist.get(i).getPinpai().equals(tvPinpai.getText().toString())){
                                newlist.add(bplist.get(i));
                            }
                        }
                        myBpAdapter.setNewData(newlist);
                    }
                }else {
                    // 不限 drops the pinpai level and everything below it, then filters by name
                    // alone.
                    tvPinpai.setText("品牌");

                    tvXinghao.setText("型号");
                    showXinghaoPop.setIndex(0);
                    xinghaoList.clear();

                    tvBuwei.setText("部位");
                    showBuweiPop.setIndex(0);
                    buweiList.clear();

                    List<BeipinBean> newlist = new ArrayList<>();
                    if (bplist !=null && bplist.size() > 0){
                        for (int i = 0; i < bplist.size(); i++) {
                            if (bplist.get(i).getName().equals(tvName.getText().toString())){
                                newlist.add(bplist.get(i));
                            }
                        }
                        myBpAdapter.setNewData(newlist);
                    }
                }
            }
        });
        showXinghaoPop = new ShowXinghaoPop(getActivity(), new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                int index = showXinghaoPop.getIndex();
                Log.e("TAG", "onDismiss: pinpai "+index );
                List<FilterBean> list = showXinghaoPop.getList();
                // The buwei label and popup index are reset on every dismiss, whatever was chosen
                // here, though buweiList is rebuilt only when a new xinghao is picked.
                tvBuwei.setText("部位");
                showBuweiPop.setIndex(0);
                if (index !=0){
                    if (!tvXinghao.getText().toString().equals(list.get(index).getName())){
                        tvXinghao.setText(list.get(index).getName());

                        // part options come from the stored spare parts, not from the category tree
                        if (bplist != null){
                            buweiList.clear();
                            buweiList.add(new FilterBean("不限",true));
                            if (bplist.size() > 0){
                                for (int i = 0; i < bplist.size(); i++) {
                                    if (bplist.get(i).getName().equals(tvName.getText().toString())
                                            && bplist.get(i).getPinpai().equals(tvPinpai.getText().toString())
                                    && bplist.get(i).getXinghao().equals(tvXinghao.getText().toString())){
                                        buweiList.add(new FilterBean(bplist.get(i).getBuwei(),false));
                                    }
                                }
                            }
                            showBuweiPop.setData(buweiList);
                        }
                    }
                    // Records must match the name, pinpai and xinghao labels.
                    List<BeipinBean> newlist = new ArrayList<>();
                    if (bplist !=null && bplist.size() > 0){
                        for (int i = 0; i < bplist.size(); i++) {
                            if (bplist.get(i).getName().equals(tvName.getText().toString())
                                    && bplist.get(i).getPinpai().equals(tvPinpai.getText().toString())
                                    && bplist.get(i).getXinghao().equals(tvXinghao.getText().toString())){
                                newlist.add(bplist.get(i));
                            }
                        }
                        myBpAdapter.setNewData(newlist);
                    }
                }else {
                    // 不限 removes the xinghao restriction and filters by name and pinpai.
                    tvXinghao.setText("型号");
                    List<BeipinBean> newlist = new ArrayList<>();
                    if (bplist !=null && bplist.size() > 0) {
                        for (int i = 0; i < bplist.size(); i++) {
                            if (bplist.get(i).getName().equals(tvName.getText().toString())
                                    && bplist.get(i).getPinpai().equals(tvPinpai.getText().toString())){
                                newlist.add(bplist.get(i));
                            }
                        }
                        myBpAdapter.setNewData(newlist);
                    }
                }
            }
        });
        showBuweiPop = new ShowBuweiPop(getActivity(), new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                int index = showBuweiPop.getIndex();

                if (index !=0){
                    List<FilterBean> list = showBuweiPop.getList();
                    // No change check is needed here because buwei is the last level and has no
                    // narrower filter to reset.
                    tvBuwei.setText(list.get(index).getName());

                    List<BeipinBean> newlist = new ArrayList<>();
                    if (bplist !=null && bplist.size() > 0){
                        for (int i = 0; i < bplist.size(); i++) {
                            // Records must match all four labels.
                            if (bplist.get(i).getName().equals(tvName.getText().toString())
                                    && bplist.get(i).getPinpai().equals(tvPinpai.getText().toString())
                                    && bplist.get(i).getXinghao().equals(tvXinghao.getText().toString())
                                    && bplist.get(i).getBuwei().equals(tvBuwei.getText().toString())){
                                newlist.add(bplist.get(i));
                            }
                        }
                        myBpAdapter.setNewData(newlist);
                    }
                }else {
                    // 不限 clears the buwei label and filters by the other three labels.
                    tvBuwei.setText("部位");

                    List<BeipinBean> newlist = new ArrayList<>();
                    if (bplist !=null && bplist.size() > 0) {
                        for (int i = 0; i < bplist.size(); i++) {
                            if (bplist.get(i).getName().equals(tvName.getText().toString())
                                    && bplist.get(i).getPinpai().equals(tvPinpai.getText().toString())
                                    && bplist.get(i).getXinghao().equals(tvXinghao.getText().toString())){
                                newlist.add(bplist.get(i));
                            }
                        }
                        myBpAdapter.setNewData(newlist);
                    }
                }
            }
        });
    }

    private void initEvent() {
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.show();
            }
        });
        pop.setListener(new AddUtilPop.ClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen button id picks the screen: btn_zl opens AddSbCategoryAct and btn_bp
                // opens AddMyBpAct. Results come back through the events handled in onEvent.
                switch (v.getId()){
                    case R.id.btn_zl:
                        startActivity(new Intent(getContext(), AddSbCategoryAct.class));
                        break;
                    case R.id.btn_bp:
                        startActivity(new Intent(getContext(), AddMyBpAct.class));
                        break;
                }
            }
        });
        // initData fills the name options before the filter labels become clickable.
        initData();
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNamePop.showAsDropDown(viewFilter);
            }
        });
        tvPinpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each guard enforces the cascade: a popup opens only after every broader label
                // has left its placeholder, because its options are built only when the level
                // above is chosen.
                if (tvName.getText().equals("名称")){
                    showToast("请选择名称");
                }else {
                    showPinpaiPop.showAsDropDown(viewFilter);
                }
            }
        });
        tvXinghao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvName.getText().equals("名称")){
                    showToast("请选择名称");
                    return;
                }
                if (tvPinpai.getText().equals("品牌")){
                    showToast("请选择品牌");
                    return;
                }
                showXinghaoPop.showAsDropDown(viewFilter);
            }
        });
        tvBuwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvName.getText().equals("名称")){
                    showToast("请选择名称");
                    return;
                }
                if (tvPinpai.getText().equals("品牌")){
                    showToast("请选择品牌");
                    return;
                }
                if (tvXinghao.getText().equals("型号")){
                    showToast("请选择型号");
                    return;
                }
                showBuweiPop.showAsDropDown(viewFilter);
            }
        });

    }

    private void initData() {
        // Reads the stored record list as JSON; "" is the default returned when nothing has been
        // saved.
        String bpStr = (String) SPUtil.get(getContext(),"spare_parts_library","");
        bplist = GsonUtil.parseJson(bpStr,new TypeToken<List<BeipinBean>>(){});
        Log.e("TAG", "initData:备品 "+bpStr );
        // Only a non-empty result replaces the adapter data; otherwise the adapter keeps what it
        // had, which on first load is nothing, so the empty view shows.
        if (bplist != null && bplist.size() > 0){
            myBpAdapter.setNewData(bplist);
        }

        String json = (String) SPUtil.get(getContext(), "device_category","");
        list = GsonUtil.parseJson(json,new TypeToken<List<CategoryBean>>(){});

        // Every reload resets all four labels and popup indexes, so filters chosen before an add
        // event are dropped.
        tvName.setText("名称");
        nameList.clear();
        // Name options are 不限 followed by each category name in stored order; with no stored
        // categories only 不限 is offered.
        nameList.add(new FilterBean("不限",true));
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                nameList.add(new FilterBean(list.get(i).getName(),false));
            }
        }
        showNamePop.setData(nameList);
        showNamePop.setIndex(0);

        tvPinpai.setText("品牌");
        showPinpaiPop.setIndex(0);
        // Narrower option lists are emptied here and rebuilt when the level above them is chosen.
        pinpaiList.clear();

        tvXinghao.setText("型号");
        showXinghaoPop.setIndex(0);
        xinghaoList.clear();

        tvBuwei.setText("部位");
        showBuweiPop.setIndex(0);
        buweiList.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so the bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers the event on the main thread, so initData may touch views. This fires after a
     * record is added, and the reload shows the new record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddBpSucEvent event){
        initData();
    }
    /**
     * Reloading after a category is added puts its name into the name popup's options.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddSbCategoryEvent event){
        initData();
    }
}
