/*
 * Shows a parameter entry passed in as the "info" extra and lets a reviewer approve or reject it.
 * The fields are shown read-only; the save button opens a pass/reject dialog whose choice goes to
 * changeInfo, which updates the matching row in the remote "parameters" table. After a successful
 * save it posts ParamEvent so subscribed screens reload, then closes.
 */
package com.android.service.feature.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.event.ParamEvent;
import com.android.service.model.ParamBean;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.util.BaseCallback;
import com.tang.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;

public class ParamDetailAct extends BaseActivity {

    private static final String TAG = "ParamDetailAct";
    /**
     * Serializable extra; null when the screen opens without one, in which case saving is
     * disabled.
     */
    private ParamBean info;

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
        info = (ParamBean) getIntent().getSerializableExtra("info");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("数据详情");

        EditText edit_name = findViewById(R.id.edit_name);
        EditText edit_type = findViewById(R.id.edit_type);
        Button btn_save = findViewById(R.id.btn_save);
        // With info null the save button is disabled, so changeInfo is never reached through it
        // and never reads info.getId() on a null.
        if (info != null){
            edit_name.setEnabled(false);
            edit_type.setEnabled(false);
            edit_name.setText(info.getName());
            edit_type.setText(info.getType());
        }else {
            btn_save.setEnabled(false);
        }
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive choice maps to type 1 (approve), the negative one to type 2
                // (reject).
                DialogUtil.createAlertDialog(ParamDetailAct.this,"","是否通过审核"
                        , "通过", "拒绝", true
                        , new DialogUtil.DialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        changeInfo(1);
                    }
                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        changeInfo(2);
                    }
                }).show();
            }
        });

    }

    private Table parameters;
    /**
     * Type 1 marks the entry visible with audit 1, type 2 hides it with audit 0; any other value
     * puts no fields, and only 1 and 2 are passed here.
     */
    private void changeInfo(final int type) {
        showLoading();
        parameters =  new Table("parameters");
        // Refers to the existing row by info's id without loading its contents; only the fields
        // put below are set before the save.
        Record record = parameters.fetchWithoutData(info.getId());
        if (type == 1){
            record.put("visible",true);
            record.put("audit",1);
        }else if (type == 2){
            record.put("visible",false);
            record.put("audit",0);
        }
        record.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record bean) {
                hideLoading();
                EventBus.getDefault().post(new ParamEvent());
                showToast(type==1 ? "审核通过" : "审核不通过");
                // The screen closes only after a successful save.
                finish();
                Log.e(TAG, "onSuccess: " );
            }
            @Override
            public void onFailure(Throwable t) {
                // On failure the screen stays open and the error is only logged, with no toast.
                hideLoading();
                Log.e(TAG, "onFailure: " + t.getMessage() );
            }
        });
    }

}
