/*
 * Saves one parameter entry to the remote minapp tables or shows one entry read-only, depending on
 * the extras it gets. The "info" extra wins and disables the form. Otherwise a non-empty "xinghao"
 * makes the save button create a "parameters" row, and anything else makes it create a
 * "parameters2" row under "id". Both write paths check the two fields, go through save, post
 * ParamEvent and close the screen when the save succeeds.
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
import com.android.service.event.ParamEvent;
import com.android.service.model.ParamBean2;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.util.BaseCallback;
import com.tang.user.UserInfoManager;

import org.greenrobot.eventbus.EventBus;

/**
 * "xinghao": creates a parameter database ("parameters") for that model, which then waits for
 * review; "id": adds a parameter ("parameters2") to that database; "info" (ParamBean2): shows one
 * parameter read-only.
 */
public class AddParamAct extends BaseActivity {

    private static final String TAG = "AddParamAct";
    private EditText editName, editType;
    /**
     * xinghao is non-empty only when a new parameter database is being created, and that chooses
     * addParam on save.
     */
    private String xinghao;
    /**
     * id becomes the parentId of a new "parameters2" row.
     */
    private String id;
    private ParamBean2 info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_param_detail);
        initView();
    }

    private void initView() {
        xinghao = getIntent().getStringExtra("xinghao");
        id = getIntent().getStringExtra("id");
        info = (ParamBean2) getIntent().getSerializableExtra("info");
        final Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft(toolbar);
                onBackPressed();
            }
        });

        editName = findViewById(R.id.edit_name);
        editType = findViewById(R.id.edit_type);
        Button btnSave = findViewById(R.id.btn_save);
        // The label swap also happens in read-only mode, where the second field shows info's
        // function.
        if (TextUtils.isEmpty(xinghao)) {
            // a parameter row: the second field is its 功能
            ((TextView) findViewById(R.id.tv_type_label)).setText("功能");
        }
        // info is checked first, so a read-only view stays read-only even when "xinghao" is also
        // passed.
        if (info != null) {
            tvTitle.setText("参数详情");
            editName.setText(info.getName());
            editType.setText(info.getFunction());
            editName.setEnabled(false);
            editType.setEnabled(false);
            btnSave.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(xinghao)) {
            tvTitle.setText("新增参数数据库");
        } else {
            tvTitle.setText("新增参数");
            editType.setHint("请输入功能");
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same field editType carries the type for addParam and the function for
                // addParam2.
                if (!TextUtils.isEmpty(xinghao)) {
                    addParam();
                } else {
                    addParam2();
                }
            }
        });
    }

    /**
     * Stops at the first empty field with a toast. Otherwise it builds a row with name, type, the
     * model from xinghao and the current user's nickname as creator.
     */
    private void addParam() {
        String name = editName.getText().toString();
        String type = editType.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入名称");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            showToast("请输入类型");
            return;
        }
        Record record = new Record();
        record.put("name", name);
        record.put("type", type);
        record.put("modelId", xinghao);
        record.put("creator", UserInfoManager.getInstance().getUserInfo().getNickname());
        save(new Table("parameters"), record, "提交成功，请耐心等待审核");
    }

    /**
     * Builds the row like addParam, but with function instead of type and the database's id as
     * parentId.
     */
    private void addParam2() {
        String name = editName.getText().toString();
        String function = editType.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入名称");
            return;
        }
        if (TextUtils.isEmpty(function)) {
            showToast("请输入功能");
            return;
        }
        Record record = new Record();
        record.put("name", name);
        record.put("function", function);
        record.put("parentId", id);
        record.put("creator", UserInfoManager.getInstance().getUserInfo().getNickname());
        save(new Table("parameters2"), record, "添加成功");
    }

    /**
     * Creates an empty record bound to the table, copies the prepared fields into it and saves in
     * the background. The loading view stays up until either callback runs.
     */
    private void save(Table table, Record record, final String message) {
        showLoading();
        Record newRecord = table.createRecord();
        newRecord.putAll(record);
        newRecord.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record objects) {
                hideLoading();
                showToast(message);
                EventBus.getDefault().post(new ParamEvent());
                // Only a successful save posts ParamEvent and closes the screen.
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the screen stays open with the input kept, so the user can tap save
                // again.
                hideLoading();
                Log.e(TAG, "onFailure: " + throwable.getMessage());
                showToast(throwable.getMessage());
            }
        });
    }
}
