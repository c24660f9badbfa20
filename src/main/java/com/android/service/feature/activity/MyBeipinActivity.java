/*
 * Lists the spare parts stored through SPUtil under the key "spare_parts_library" as a JSON array
 * of BeipinBean. Deleting an item asks for confirmation, then rewrites the whole stored array and
 * posts AddBpSucEvent. Edit and view both open AddMyBpAct with the bean; edit also passes type
 * "edit". The activity subscribes to AddBpSucEvent itself, so its own deletes and changes made on
 * other screens both cause a reparse of the store.
 */
package com.android.service.feature.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.MyBeipinAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.AddBpSucEvent;
import com.android.service.model.BeipinBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.tang.util.DialogUtil;
import com.tang.util.GsonUtil;
import com.tang.util.SPUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBeipinActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private RecyclerView rc;
    private MyBeipinAdapter myBeipinAdapter;
    private List<BeipinBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));//设置状态栏背景色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_my_beipin);
        // Registered here and unregistered in onDestroy, which bounds when onEvent can reload the
        // list.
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
                onBackPressed();
            }
        });
        tvTitle.setText("备品管理");
        rc = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void initEvent() {
        rc.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before initData runs, because initData calls setNewData on it.
        // That is why the adapter is built first in this method.
        rc.setAdapter(myBeipinAdapter = new MyBeipinAdapter(R.layout.item_beipin, null));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, (ViewGroup) rc.getParent(), false);
        myBeipinAdapter.setEmptyView(emptyView);
        initData();
        myBeipinAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // The bean is read from the adapter's data at the clicked position, and position
                // is final so the dialog callback can use it later.
                BeipinBean beipinBean = (BeipinBean) baseQuickAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        showAlertDialog("", "确定要删除该备品吗?", new DialogUtil.DialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                                // Removes the item by position from list, then serialises the
                                // remaining list and writes it back, replacing the previous stored
                                // value.
                                list.remove(position);
                                SPUtil.put(MyBeipinActivity.this, "spare_parts_library", GsonUtil.toJsonStr(list));
                                myBeipinAdapter.notifyDataSetChanged();
                                showToast("删除成功");
                                // Posted after the store is written, so this activity's own
                                // onEvent and any other subscribers reload from the updated JSON.
                                EventBus.getDefault().post(new AddBpSucEvent());
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });


                        break;
                    case R.id.tv_edit:
                        // Edit and view differ only in the extra type "edit"; both pass the same
                        // bean.
                        startActivity(new Intent(MyBeipinActivity.this, AddMyBpAct.class).putExtra("bean", beipinBean).putExtra("type", "edit"));
                        break;
                    case R.id.ll_view:
                        startActivity(new Intent(MyBeipinActivity.this, AddMyBpAct.class).putExtra("bean", beipinBean));
                        break;
                }
            }
        });

    }

    private void initData() {
        // Reparses the store on every call. When the key is absent, SPUtil is given an empty
        // string as the default.
        list = GsonUtil.parseJson((String) SPUtil.get(MyBeipinActivity.this, "spare_parts_library", ""), new TypeToken<List<BeipinBean>>() {
        });
        // When the parsed list is null or empty, the adapter is not touched and keeps the data it
        // already holds.
        if (list != null && list.size() > 0) {
            myBeipinAdapter.setNewData(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddBpSucEvent event) {
        // Runs on the main thread after any AddBpSucEvent, including the one this screen posts
        // after a delete.
        initData();
    }
}
