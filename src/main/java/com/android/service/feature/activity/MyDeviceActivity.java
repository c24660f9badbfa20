/*
 * Manages a device ledger kept through SPUtil in three JSON stores. "category_list" holds the
 * DeviceCategoryBean entries shown in the list, "device_category" holds a CategoryBean tree of
 * name, brand and model, and "repair_bill" holds MaintainBean repair bills tagged by model.
 * initData parses all three. Deleting a device removes its ledger entry, drops every repair bill
 * with the same model, and prunes the model from the tree, removing levels left empty. All three
 * stores are then written back and AddSbCategoryEvent is posted. The activity subscribes to that
 * event itself, so every delete, or an add elsewhere, reloads all three stores. Edit and view open
 * AddSbCategoryAct with the entry.
 */
package com.android.service.feature.activity;

import android.content.DialogInterface;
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
import com.android.service.adapter.MyDeviceAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.AddSbCategoryEvent;
import com.android.service.model.CategoryBean;
import com.android.service.model.DeviceCategoryBean;
import com.android.service.model.MaintainBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.tang.util.DialogUtil;
import com.tang.util.GsonUtil;
import com.tang.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDeviceActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private RecyclerView rc;
    private MyDeviceAdapter myDeviceAdapter;
    /**
     * The ledger entries shown by the adapter, parsed from "category_list".
     */
    private List<DeviceCategoryBean> list;
    /**
     * The name, brand and model tree parsed from "device_category". Delete changes it in place
     * before writing it back.
     */
    private List<CategoryBean> categories;
    /**
     * Repair bills parsed from "repair_bill". Delete filters these by model.
     */
    private List<MaintainBean> repairBills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));//设置状态栏背景色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_my_device);
        // Registered here and unregistered in onDestroy, so AddSbCategoryEvent reloads only while
        // the activity exists.
        EventBus.getDefault().register(this);
        initView();
        initEvent();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before leaving, using the toolbar as the view it hangs
                // from.
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("设备管理");
        rc = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void initEvent() {
        rc.setLayoutManager(new LinearLayoutManager(this));
        // Created before initData runs, because initData feeds the parsed ledger to this adapter.
        rc.setAdapter(myDeviceAdapter = new MyDeviceAdapter(R.layout.item_device, null));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) rc.getParent(), false);
        myDeviceAdapter.setEmptyView(emptyView);
        initData();
        myDeviceAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // Declared final so the dialog callback can read the clicked entry after the click
                // handler returns.
                final DeviceCategoryBean bean = (DeviceCategoryBean) baseQuickAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        showAlertDialog("", "确定要删除该设备吗?\n(该设备下的维修单同时清除)", new DialogUtil.DialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                                //查看台账中是否有这个型号，名字对应的型号list中是否有这个型号
                                //list       device数据中删除记录
                                //categories  device-category数据中删除记录
                                //repairBills repair-bill数据中删除记录
                                int j = -1;
                                // The ledger entry is matched by model alone: the first entry with
                                // an equal xinghao is taken, and name and brand are not compared.
                                for (int i = 0; i < list.size(); i++) {
                                    if (bean.getXinghao().equals(list.get(i).getXinghao())) {
                                        j = i;
                                        break;
                                    }
                                }


                                //台帐中去掉
                                list.remove(j);
                                //维修单中去掉
                                List<MaintainBean> remainingBills = new ArrayList<>();
                                // A bill is kept only when its model differs from the deleted one,
                                // so all bills of that model go whatever their name or brand. A
                                // null or empty bill list yields an empty remainingBills, so an
                                // empty array is stored.
                                if (repairBills != null && repairBills.size() > 0) {
                                    for (int i1 = 0; i1 < repairBills.size(); i1++) {
                                        if (!repairBills.get(i1).getXinghao().equals(bean.getXinghao())) {
                                            remainingBills.add(repairBills.get(i1));
                                        }
                                    }
                                }
                                int nameIndex = -1;
                                int brandIndex = -1;
                                int modelIndex = -1;
                                // Walks the tree by name, then brand, then model. modelIndex keeps the
                                // last matching model index, and the loop stops after the first
                                // matching name.
                                for (int i = 0; i < categories.size(); i++) {
                                    // Brands are searched only under the first category whose name
                                    // equals the entry's name.
                                    if (categories.get(i).getName().equals(bean.getName())) {
                                        nameIndex = i;
                                        for (int j2 = 0; j2 < categories.get(i).getChild().size(); j2++) {
                                            // Each brand whose pinpai matches overwrites
                                            // brandIndex, so the last matching brand is the one
                                            // used below.
                                            if (categories.get(i).getChild().get(j2).getPinpai().equals(bean.getPinpai())) {
                                                brandIndex = j2;
                                                for (int l = 0; l < categories.get(i).getChild().get(j2).getXchild().size(); l++) {
                                                    if (categories.get(i).getChild().get(j2).getXchild().get(l).getXinghao().equals(bean.getXinghao())) {
                                                        modelIndex = l;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                // Logs the three indices the pruning below relies on.
                                Log.e("TAG", "onPositiveButtonClick: " + nameIndex + " " + brandIndex + " " + modelIndex);

                                //设备中台类中去掉
                                CategoryBean newCategory = new CategoryBean();
                                // These lists are the live children inside categories, so the removals
                                // below change categories directly; the new beans are rebuilt only to
                                // rewrap them.
                                List<CategoryBean.ChildBean> brands = categories.get(nameIndex).getChild();
                                List<CategoryBean.ChildBean.XchildBean> models = categories.get(nameIndex).getChild().get(brandIndex).getXchild();

                                // Empty levels are pruned: if the model was the brand's only one,
                                // the brand goes, and if the brand was the category's only one,
                                // the whole category goes. With 1 brand of 1 model, categories loses
                                // entry nameIndex.
                                if (models.size() == 1) {
                                    if (brands.size() == 1) {
                                        categories.remove(nameIndex);
                                    } else {
                                        brands.remove(brandIndex);
                                        newCategory.setName(categories.get(nameIndex).getName());
                                        newCategory.setChild(brands);
                                        categories.set(nameIndex, newCategory);
                                    }
                                } else {
                                    // Example: a category with brand A holding models X and Y, and
                                    // brand B holding model Z. Deleting X takes this branch and
                                    // leaves A with only Y. Deleting Z instead finds one model but
                                    // two brands, so brand B is removed.
                                    models.remove(modelIndex);
                                    CategoryBean.ChildBean newBrand = new CategoryBean.ChildBean();
                                    newBrand.setXchild(models);
                                    newBrand.setPinpai(brands.get(brandIndex).getPinpai());
                                    brands.set(brandIndex, newBrand);
                                    newCategory.setName(categories.get(nameIndex).getName());
                                    newCategory.setChild(brands);
                                    categories.set(nameIndex, newCategory);
                                }
                                Log.e("TAG", "onPositiveButtonClick: " + GsonUtil.toJsonStr(categories));


                                // The three stores are written together: list without entry j, the
                                // pruned tree, and only the bills that remain.
                                SPUtil.put(MyDeviceActivity.this, "category_list", GsonUtil.toJsonStr(list));
                                SPUtil.put(MyDeviceActivity.this, "device_category", GsonUtil.toJsonStr(categories));
                                SPUtil.put(MyDeviceActivity.this, "repair_bill", GsonUtil.toJsonStr(remainingBills));
                                // Refreshes the adapter straight away; the stores are also
                                // reparsed through the event posted below.
                                myDeviceAdapter.notifyDataSetChanged();
                                showToast("删除成功");
                                // Posting this makes this activity's own onEvent reparse all three
                                // stores, and it also reaches other subscribers.
                                EventBus.getDefault().post(new AddSbCategoryEvent());
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });


                        break;
                    case R.id.tv_edit:
                        // Edit and view differ only in the extra type "edit"; both pass the entry
                        // under "info".
                        startActivity(new Intent(MyDeviceActivity.this, AddSbCategoryAct.class).putExtra("info", bean).putExtra("type", "edit"));
                        break;
                    case R.id.ll_view:
                        startActivity(new Intent(MyDeviceActivity.this, AddSbCategoryAct.class).putExtra("info", bean));
                        break;
                }
            }
        });

    }

    /**
     * Loads all three stores, but only the ledger is passed to the adapter. categories and
     * repairBills are used when a device is deleted.
     */
    private void initData() {
        // The three stores are reparsed on each refresh; a missing key may leave the matching list
        // null, which the delete path does not check for list and categories.
        list = GsonUtil.parseJson((String) SPUtil.get(MyDeviceActivity.this, "category_list", ""), new TypeToken<List<DeviceCategoryBean>>() {
        });
        categories = GsonUtil.parseJson((String) SPUtil.get(MyDeviceActivity.this, "device_category", ""), new TypeToken<List<CategoryBean>>() {
        });
        repairBills = GsonUtil.parseJson((String) SPUtil.get(MyDeviceActivity.this, "repair_bill", ""), new TypeToken<List<MaintainBean>>() {
        });
        Log.e("TAG", "维修单 备品 " + GsonUtil.toJsonStr(repairBills));

        // When the ledger is null or empty, the adapter keeps whatever rows it already showed.
        if (list != null && list.size() > 0) {
            myDeviceAdapter.setNewData(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddSbCategoryEvent event) {
        // Runs on the main thread for every AddSbCategoryEvent, including the one this screen
        // posts after a delete.
        initData();
    }
}
