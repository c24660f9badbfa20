/*
 * Collects a device's name, brand and model and writes them as a new row in the BaaS "devices"
 * table. The save button checks the three fields in order. addBean then queries by model and
 * creates the record only when that query comes back empty, posting DeviceEvent before closing the
 * screen. Both network steps run in the background and always close the loading dialog, whether
 * they succeed or fail.
 */
package com.android.service.feature.activity;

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
import com.android.service.event.DeviceEvent;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.database.query.Where;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a device (brand, name, model) to the shared "devices" table; a model may exist only once.
 */
public class AddGoodActivity extends BaseActivity {

    private static final String TAG = "AddGoodActivity";
    private Toolbar toolbar;
    private TextView tvTitle;
    private EditText editName, editPinpai, editXinghao;
    private Button btnSave;
    private Table devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag needs API 23 (M), so the coloured bar with dark icons is set
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_add_sb_category);
        initView();
    }

    private void initView() {
        // The table handle is created before the click listener can reach addBean.
        devices = new Table("devices");
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("新增设备");
        editName = findViewById(R.id.edit_name);
        editPinpai = findViewById(R.id.edit_pinpai);
        editXinghao = findViewById(R.id.edit_xinghao);
        // A shared device has no picture
        findViewById(R.id.iv_pic).setVisibility(View.GONE);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are read at tap time, so whatever is on screen when the button is
                // pressed gets saved.
                String name = editName.getText().toString();
                String pinpai = editPinpai.getText().toString();
                String xinghao = editXinghao.getText().toString();
                // Only the first empty field is reported, in the order name, brand, model.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入设备名称");
                } else if (TextUtils.isEmpty(pinpai)) {
                    showToast("请输入设备品牌");
                } else if (TextUtils.isEmpty(xinghao)) {
                    showToast("请输入设备型号");
                } else {
                    addBean(name, pinpai, xinghao);
                }
            }
        });
    }

    /**
     * Looks the model up first and saves only when no device has it yet.
     */
    private void addBean(final String name, final String pinpai, final String xinghao) {
        Where where = new Where();
        where.equalTo("model", xinghao);
        Query query = new Query();
        query.put(where);
        // The dialog opens before the query and has to be closed on every exit from both callbacks
        // below.
        showLoading();
        devices.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> records) {
                // Uniqueness is checked on model alone, not brand. For example, adding model "X1"
                // under a second brand is refused when any device already has "X1".
                if (records.getObjects().size() > 0) {
                    // This early return is the only exit that skips the save, so the dialog is
                    // closed here by hand.
                    hideLoading();
                    showToast("该型号设备已经存在!");
                    return;
                }
                Record record = new Record();
                record.put("brand", pinpai);
                record.put("name", name);
                record.put("model", xinghao);
                // The new device is visible immediately; nothing here waits for review.
                record.put("visible", true);
                Record newRecord = devices.createRecord();
                newRecord.putAll(record);
                newRecord.saveInBackground(new BaseCallback<Record>() {
                    @Override
                    public void onSuccess(Record objects) {
                        hideLoading();
                        showToast("新增设备成功");
                        // Listeners of DeviceEvent reload the cloud device list before this screen
                        // closes.
                        EventBus.getDefault().post(new DeviceEvent());
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();
                        Log.e(TAG, "onFailure: " + throwable.getMessage());
                        showToast(throwable.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                // When the lookup itself fails, nothing is written, and the error text is shown as
                // a toast.
                hideLoading();
                Log.e(TAG, "onFailure: " + throwable.getMessage());
                showToast(throwable.getMessage());
            }
        });
    }
}
