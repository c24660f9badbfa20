/*
 * Runs a screen for submitting, viewing or auditing a shared instruction manual stored in the
 * cloud table "instruction_books". With no "info" extra the form is editable. The user picks a PDF
 * through the system file picker, a worker thread uploads it into uploadFile, and the save button
 * opens a free/paid dialog whose OK button calls addSpecification to create a new record. With
 * "info" and type 2 the save button becomes an audit prompt that calls changeInfo(3) or
 * changeInfo(4). With any other type, getData reloads the record and changeInfo(1) bumps its read
 * count, while the setting label lets the user like it through changeInfo(2). Every successful
 * write posts a SpecificationEvent on EventBus.
 */
package com.android.service.feature.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.event.SpecificationEvent;
import com.android.service.model.SpecificationBean;
import com.android.service.utils.FileInfoUtils;
import com.android.service.utils.XToastUtils;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.database.query.Where;
import com.minapp.android.sdk.storage.CloudFile;
import com.minapp.android.sdk.storage.Storage;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;
import com.tang.user.UserInfoManager;
import com.tang.util.AppUtil;
import com.tang.util.DensityUtil;
import com.tang.util.DialogUtil;
import com.tang.util.FileUtil;
import com.tang.util.GsonUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AddSpecificationAct extends BaseActivity
{
    private static final String TAG="AddSpecificationAct";
    private TextView tvChoose;
    /**
     * Request code that ties the chooser started by openSystemFile to the branch handled in
     * onActivityResult.
     */
    private static final int REQUESTCODE_FROM_ACTIVITY=1000;
    /**
     * Model id read from the launching intent and stored as modelId on newly created records.
     */
    private String xinghao;
    /**
     * Result of the background upload; addSpecification refuses to submit while it is null or has
     * an empty path, and a failed upload resets it to null.
     */
    private CloudFile uploadFile;

    private Table instructionBooks;
    /**
     * Mode from the intent, defaulting to 0; with info present, 2 means audit and any other value
     * means read-only viewing.
     */
    private int type;

    /**
     * Manual passed in for viewing or auditing; when it is null the screen creates a new manual
     * instead.
     */
    private SpecificationBean info;
    /**
     * Server copy of the record, set by getData and replaced after each changeInfo save; the read
     * and like counters are computed from it.
     */
    private SpecificationBean specificationBean;
    private EditText editName;
    private EditText editType;

    private RelativeLayout rlMoney;
    private TextView tvMoney;

    /**
     * Pay dialog, built anew on each save click and kept in a field so the cancel handler can
     * dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Assigned only once the pay dialog has been shown, and addSpecification reads it, so
     * submission must go through that dialog's OK button.
     */
    private Switch switcher;
    private EditText editMoney;
    /**
     * Overwritten from the switch in addSpecification; true means no charge and a stored money of
     * 0.
     */
    private boolean free = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The light status bar flag needs API 23, so older devices keep the default bar colour and
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            //设置状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_add_specification);
        // initView must run before initEvent, because initEvent attaches a click listener to
        // tvChoose, which initView looks up.
        initView();
        initEvent();
    }

    private void initView()
    {
        // All extras are read before any listeners are built, because the click handlers below
        // branch on info and type.
        xinghao = getIntent().getStringExtra("xinghao");
        info = (SpecificationBean) getIntent().getSerializableExtra("info");
        type = getIntent().getIntExtra("type",0);
        instructionBooks = new Table("instruction_books");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Hides the soft keyboard before navigating back so it does not stay over the
                // previous screen.
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("共享说明书");
        TextView tvSetting = findViewById(R.id.tv_setting);

        editName = findViewById(R.id.edit_name);
        editType = findViewById(R.id.edit_type);
        tvChoose = findViewById(R.id.tv_choose);
        rlMoney = findViewById(R.id.rl_money);
        tvMoney = findViewById(R.id.tv_money);


        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Audit mode: the positive choice approves through changeInfo(3), which sets
                // visible true and audit 1, and the negative choice rejects through changeInfo(4).
                if (info != null && type == 2){
                    DialogUtil.createAlertDialog(AddSpecificationAct.this, "", "是否通过审核", "通过", "拒绝",
                            true, new DialogUtil.DialogButtonClickListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialog) {
                                    changeInfo(3);                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialog) {
                                    changeInfo(4);
                                }
                            }).show();
                }else{
                    // Reached in creation mode, because the button is hidden in plain viewing; it
                    // asks whether the manual is paid before submitting.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddSpecificationAct.this);
                    View dialogView = LayoutInflater.from(AddSpecificationAct.this).inflate(R.layout.dialog_open_pay, null);
                    dialogBuilder.setView(dialogView);

                    dialog = dialogBuilder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // The width is applied after show(), as 300dp converted to pixels, and the
                    // height wraps the content.
                    dialog.getWindow().setLayout(DensityUtil.dip2px(AddSpecificationAct.this,300),ViewGroup.LayoutParams.WRAP_CONTENT);

                    switcher = (Switch) dialogView.findViewById(R.id.switcher);
                    editMoney = (EditText) dialogView.findViewById(R.id.edit_money);
                    TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
                    TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);

                    switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Any toggle makes the amount field focusable and switches it to
                            // decimal input; turning the switch off also clears the amount so no
                            // stale price remains.
                            editMoney.setFocusableInTouchMode(true);
                            editMoney.setFocusable(true);
                            editMoney.requestFocus();
                            editMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            if(!isChecked){
                                editMoney.setText("");
                            }
                        }
                    });

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When paid, an empty amount or a lone "." is rejected first, because
                            // Float.parseFloat below would throw on either.
                            if(switcher.isChecked()){
                                if(editMoney.getText().length()==0 || editMoney.getText().toString().equals(".")){
                                    XToastUtils.error("请输入金额或选择免费");
                                    return;
                                }
                            }
                            if(switcher.isChecked()){
                                    // A value that parses to zero, such as "0.00", is also
                                    // rejected, so a paid manual always carries a non-zero price.
                                    if(Float.parseFloat(editMoney.getText().toString())==0){
                                        XToastUtils.error("请输入金额或选择免费");
                                        return;
                                    }
                            }

                            // addSpecification still checks the name, the type and the attachment
                            // itself before saving.
                            addSpecification();
                        }
                    });
                }
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a loaded manual in viewer mode can be liked.
                if (specificationBean != null) {
                    changeInfo(2);
                }
            }
        });

        // Viewing or auditing an existing manual: the fields show its data and are locked against
        // editing.
        if (info != null){
            tvTitle.setText("说明书");
            editName.setText(info.getName());
            editType.setText(info.getType());
            tvChoose.setText(info.getFile().getName());
            if(type==2){
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setText("审核");
                // The price row appears only for paid manuals; for example, money 5.0 is shown as
                // "5.0元".
                if(info.getFree()){
                    //是免费的
                    rlMoney.setVisibility(View.GONE);
                }else{
                    rlMoney.setVisibility(View.VISIBLE);
                    tvMoney.setText(info.getMoney()+"元");
                }
            }else{
                // getData reloads the record and, once it arrives, increments its read count.
                getData();
                tvSetting.setText("点赞");
                btnSave.setVisibility(View.GONE);
            }
            editName.setEnabled(false);
            editType.setEnabled(false);

        }else{
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the record whose id matches info and keeps the first hit as specificationBean by
     * running its JSON through Gson; an empty result leaves specificationBean null, so neither the
     * read count nor likes get updated.
     */
    private void getData() {
        Where where = new Where();
        where.equalTo("id",info.getId());
        Query query = new Query();
        query.put(where);
        instructionBooks.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> objects) {
                    if (objects.getObjects().isEmpty()) {
                        return;
                    }
                    String json = GsonUtil.toJsonStr(objects.getObjects().get(0)._getJson());
                    specificationBean = GsonUtil.parseJson(json, SpecificationBean.class);
                    // The read counter is bumped only after fresh counts arrive, so the +1 is
                    // computed from server data.
                    changeInfo(1);
                Log.i(TAG, "onSuccess: "+GsonUtil.toJsonStr(objects));

            }

            @Override
            public void onFailure(Throwable throwable) {
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Writes one change to the record with info's id: 1 adds one to read, 2 adds one to like, 3
     * sets visible true and audit 1, 4 sets visible false and audit 0. Counters are computed on
     * the client from specificationBean, so a like count of 7 is written as 8, which means types 1
     * and 2 need that bean loaded. The parameter shadows the type field.
     */
    private void changeInfo(int type) {
        showLoading();
        // Record reference built from info's id; only the fields put below are set on it before
        // saving.
        Record spec = instructionBooks.fetchWithoutData(info.getId());
        if(type==1){
            //访问次数 +1
            spec.put("read",specificationBean.getRead()+1);
        }else if(type==2){
            //点赞次数+1
            spec.put("like",specificationBean.getLike()+1);
        }else if(type==3){
            //可见 审核变1
            spec.put("visible",true);
            spec.put("audit",1);
        }else if(type == 4){
            //不可见 审核变0
            spec.put("visible",false);
            spec.put("audit",0);
        }
        spec.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record objects) {
                hideLoading();
                // The saved record replaces specificationBean, so a later like adds to the latest
                // count rather than a stale one.
                specificationBean = GsonUtil.parseJson(GsonUtil.toJsonStr(objects._getJson()), SpecificationBean.class);
                EventBus.getDefault().post(new SpecificationEvent());
                // Only likes and audits show a message; audits also close the screen, while a read
                // update stays silent.
                if(type==2){
                        showToast("谢谢你的喜欢！");
                }else if(type==3){
                    showToast("审核通过");
                    finish();
                }else if(type == 4){
                    showToast("审核不通过");
                    finish();
                }
                    Log.e(TAG, "onSuccess: ");
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideLoading();
                Log.e(TAG, "onFailure: "+throwable.getMessage());
                showToast(throwable.getMessage());
            }
        });


    }


    /**
     * Validates name, type and attachment in that order, stopping at the first gap with a toast,
     * then builds the new record and saves it; on success it posts a SpecificationEvent and closes
     * the screen.
     */
    private void addSpecification()
    {
        String name = editName.getText().toString();
        String type = editType.getText().toString();

        if (TextUtils.isEmpty(name))
        {
            showToast("请输入说明书名称");
            return;
        }

        if (TextUtils.isEmpty(type))
        {
            showToast("请输入说明书类型");
            return;
        }

        if (uploadFile == null || TextUtils.isEmpty(uploadFile.getPath()))
        {
            showToast("请上传说明书附件");
            return;
        }

        showLoading();

        Record spec = new Record();
        spec.put("name",name);
        spec.put("type",type);
        // The switch being on means paid, so money is 0 for free manuals and otherwise the amount
        // already checked in the dialog; for example, "12.5" is stored as 12.5f.
        free = !switcher.isChecked();
        spec.put("free",free);
        if(free){
            spec.put("money",Float.parseFloat("0"));
        }else{
            spec.put("money",Float.parseFloat(editMoney.getText().toString()));
        }
        // The payer and creator fields come from the current user's phone and nickname in
        // UserInfoManager.
        spec.put("payer",UserInfoManager.getInstance().getUserInfo().getPhone());
        spec.put("creator",UserInfoManager.getInstance().getUserInfo().getNickname());
        spec.put("file",uploadFile);
        spec.put("modelId", xinghao);
        // The fields are gathered in a plain Record and then copied into one created from the
        // table, so the save targets instruction_books.
        Record newRecord =instructionBooks.createRecord();
        newRecord.putAll(spec);

        newRecord.saveInBackground(new BaseCallback<Record>()
        {
            @Override
            public void onSuccess(Record objects)
            {
                hideLoading();
                showToast("提交成功，请耐心等待审核");
                EventBus.getDefault().post(new SpecificationEvent());
                finish();
            }

            @Override
            public void onFailure(Throwable throwable)
            {
                hideLoading();
                Log.e(TAG, "onFailure: "+throwable.getMessage() );
                showToast(throwable.getMessage());
            }
        });
    }


    private void initEvent()
    {
        // In viewing or audit mode, tapping the file opens it in RemotePDFActivity; in creation
        // mode it first requests storage permission and then opens the picker.
        tvChoose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores rapid repeat taps so the viewer or the permission request is not started
                // twice.
                if (AppUtil.isFastClick()) return;
                if (info != null){
                    if(info.getFile() == null){
                        showToast("受损文件，无法查看");
                    }else{
                        startActivity(new Intent(AddSpecificationAct.this,RemotePDFActivity.class).putExtra("file",info.getFile()));
                    }
                }else{
                    RxPermissions rxPermissions = new RxPermissions(AddSpecificationAct.this);
                    rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        openSystemFile(REQUESTCODE_FROM_ACTIVITY);
                                    } else {
                                        showToast("权限被禁止，无法打开手机内部储存");
                                    }
                                }
                            });
                }

            }
        });
    }

    /**
     * 调用系统的文件管理器实现选择文件
     */
    public void openSystemFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);//false 表示只选一个，与上传的一个附件相符
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // 选择完文件之后，结果在 onActivityResult() 中处理
            startActivityForResult(Intent.createChooser(intent, "请选择文件"), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Thrown when no installed app can handle the chooser intent; the user is asked to
            // install a file manager.
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_FROM_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // 获得选择的文件数据
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    Log.i("TAG", "url count ：  " + count);
                    for (int i = 0; i < count; i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        String path = FileInfoUtils.getPath(this, uri);
                        Log.i("TAG", "url " + path);
                    }
                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    String path = FileInfoUtils.getPath(this, uri);
                    Log.i("TAG", "Single image path ---- " + path);

                     // Accepts only paths containing ".pdf"; the last path segment becomes the
                     // label, so /storage/docs/manual.pdf is shown as manual.pdf.
                     if(path.contains(".pdf")){
                          String[] name=path.split("/");
                           if(name.length==0){
                                 return;
                          }
                           tvChoose.setText(name[name.length-1]);
                         showLoading();
                         // 在子线程中上传文件
                         new Thread(new Runnable() {
                             @Override
                             public void run() {
                                 File file=new File(path);
                                 try {
                                     // The whole file is read into memory and uploaded under its
                                     // own name; on failure uploadFile is cleared, so
                                     // addSpecification will ask for the attachment again.
                                     uploadFile = Storage.uploadFile(file.getName(), "YOUR_FILE_CATEGORY_ID", FileUtil.toByteArray(path));
                                     hideLoading();
                                 } catch (Exception e) {
                                     Log.d(TAG, e.getMessage(), e);
                                     uploadFile = null;
                                     hideLoading();
                                 }
                             }
                         }).start();
                     }else {
                         showToast("请选择pdf文件");
                     }
                }
            }
        }

    }
}
