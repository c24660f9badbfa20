/*
 * Builds an advert from four text fields and stores it as a new row before any payment starts.
 * save() copies the fields into a BannerBean and rejects the first empty one. It then writes the
 * row in the background and, on success, opens the payment screen with the bean as JSON and the
 * new row's id. The activity is registered with EventBus from onCreate until onDestroy, so a
 * PayDoneEvent posted after payment reaches onEvent while this screen is still alive. A successful
 * payment closes the screen.
 */
package com.android.service.feature.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.event.PayDoneEvent;
import com.android.service.model.BannerBean;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.util.BaseCallback;
import com.tang.util.GsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告: the user fills in an advert, it is saved to "banners" and then paid for in WxPayActivity
 * (type "1").
 */
public class GuanggaoActivity extends BaseActivity {

    private static final String TAG = "GuanggaoActivity";
    private EditText editName, editPhone, editCompany, editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_guanggao);
        // Registered before the views exist, and unregistered only in onDestroy, so a payment
        // result that arrives while the payment screen is on top is still delivered here.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before leaving, since one of the four fields may still
                // have focus.
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("广告");
        editName = findViewById(R.id.edit_name);
        editPhone = findViewById(R.id.edit_phone);
        editCompany = findViewById(R.id.edit_company);
        editContent = findViewById(R.id.edit_content);
        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first empty one. For example, with both name and
     * phone empty only "请输入联系人" is shown. TextUtils.isEmpty accepts whitespace, so " " counts as
     * filled.
     */
    private void save() {
        final BannerBean banner = new BannerBean();
        banner.setName(editName.getText().toString());
        banner.setPhone(editPhone.getText().toString());
        banner.setCompanyName(editCompany.getText().toString());
        banner.setContent(editContent.getText().toString());
        if (TextUtils.isEmpty(banner.getName())) {
            showToast("请输入联系人");
            return;
        }
        if (TextUtils.isEmpty(banner.getPhone())) {
            showToast("请输入联系电话");
            return;
        }
        if (TextUtils.isEmpty(banner.getCompanyName())) {
            showToast("请输入公司名称");
            return;
        }
        if (TextUtils.isEmpty(banner.getContent())) {
            showToast("请输入广告内容");
            return;
        }
        // Loading is shown only once validation has passed, and each of the two callbacks hides it
        // again.
        showLoading();
        // The column names used as keys must match the "banners" table; the values are copied onto
        // the table-bound record returned by createRecord.
        Record record = new Record();
        record.put("name", banner.getName());
        record.put("phone", banner.getPhone());
        record.put("companyName", banner.getCompanyName());
        record.put("content", banner.getContent());
        Record newRecord = new Table("banners").createRecord();
        newRecord.putAll(record);
        // Each press of save that gets this far writes a separate row, because createRecord always
        // starts a new record.
        newRecord.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record record) {
                hideLoading();
                // The new row's id is the merchandise of the payment
                startActivity(new Intent(GuanggaoActivity.this, WxPayActivity.class)
                        .putExtra("type", "1")
                        .putExtra("json", GsonUtil.toJsonStr(banner))
                        .putExtra("id", record.getId()));
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideLoading();
                // The form keeps its contents on failure, so the user can press save again without
                // retyping.
                Log.e(TAG, "onFailure: " + throwable.getMessage());
                showToast(throwable.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the toast and finish() run on the UI thread whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayDoneEvent event) {
        // Unpaid: the form stays so the user can try again
        if (event.isSuccess()) {
            showToast("支付成功");
            finish();
        }
    }
}
