/*
 * Creates, views or audits a malfunction-solution entry stored in the "maintains" table of the
 * MinApp cloud database. With no "info" extra, the user enters a description and picks a main
 * picture, which is uploaded on a background thread into cloudFile. The user also adds steps
 * through a reusable dialog, where each step picture is uploaded into stepUrl, and saves through a
 * pay dialog that sets free and money before save() creates a new record. With "info" and type 1
 * the screen is a read-only viewer: getData() loads the record and changeInfo(1) counts the read,
 * and the like action calls changeInfo(2). With "info" and type 2, the save button asks for
 * approval and calls changeInfo(3) or changeInfo(4). Each successful write posts a
 * MalfunctionEvent on the default EventBus.
 */
package com.android.service.feature.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.StepAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.event.MalfunctionEvent;
import com.android.service.model.MalfunctionBean;
import com.android.service.model.StepBean;
import com.android.service.utils.XToastUtils;
import com.android.service.widget.GlideLoadEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增故障解决办法
 */

public class AddMalfunctionAct extends BaseActivity {

    /**
     * Both permissions are requested as one group, so RxPermissions emits a single Boolean that is
     * true only when every permission in the group is granted.
     */
    private static final String[] permissionsGroup = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Toolbar toolbar;
    private TextView tvSetting;
    private LinearLayout lltop;
    private EditText editContent, editMoney;
    private RecyclerView rcStep;
    private Button btnSave, btnStep;
    private ImageView ivPic;
    private RxPermissions rxPermissions;
    /**
     * The same list instance is handed to StepAdapter, so every add or remove here must be
     * followed by notifyDataSetChanged(). save() stores the list as the record's "step" field.
     */
    private List<StepBean> stepList = new ArrayList<>();
    private StepAdapter stepAdapter;
    /**
     * Built once in initView() and shown again for each new step; its picture and text views are
     * reset after each confirmed step.
     */
    private AlertDialog stepDialog;

    private ImageView stepPic;
    private EditText stepContent;
    private TextView tvName, tvPinpai, tvXinghao, tvMoney;
    private Table maintains;
    /**
     * Result of the main-picture upload. It stays null until an upload succeeds, and save()
     * refuses to run without it.
     */
    private CloudFile cloudFile;
    private RelativeLayout rlMoney;
    /**
     * Cloud path of the step picture uploaded last. It is emptied after a step is added or an
     * upload fails, and the step dialog's confirm requires it to be non-empty.
     */
    private String stepUrl;

    /**
     * The pay dialog is inflated anew on every save click, so switcher and editMoney always point
     * at the views of the most recent dialog.
     */
    private AlertDialog dialog;
    private Switch switcher;
    /**
     * info is the entry passed in for viewing or auditing, and null means create mode.
     * malfunctionBean is the latest server copy, filled by getData() and replaced after each
     * successful changeInfo() save.
     */
    private MalfunctionBean info, malfunctionBean;
    /**
     * These are overwritten from the intent in initView(), and getStringExtra returns null for a
     * missing extra, so the "" defaults do not survive then. save() writes them as name, brand and
     * model.
     */
    private String xinghao = "", name = "", pinpai = "";
    /**
     * Screen mode from the intent, defaulting to 0: 1 is the viewer and 2 is the audit path. The
     * parameter of changeInfo() shadows this field.
     */
    private int type;
    /**
     * free is recomputed in save() from the pay switch. isPay comes from the intent and makes
     * changeInfo(1) append the current user's phone to the payer list.
     */
    private boolean free = true, isPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so the colour and the dark status-bar
        // icons are applied only from Marshmallow on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_add_malfunction);
        // initView() looks up views with findViewById, so it must run after setContentView.
        initView();
    }

    /**
     * Reads the extras, binds views and listeners, and builds the step dialog and adapter. Only
     * after that does it switch the layout by mode, because the viewer branch fills stepList
     * through stepAdapter.
     */
    private void initView() {

        // One table handle shared by getData(), changeInfo() and save().
        maintains = new Table("maintains");
        xinghao = getIntent().getStringExtra("xinghao");
        name = getIntent().getStringExtra("name");
        pinpai = getIntent().getStringExtra("pinpai");
        info = (MalfunctionBean) getIntent().getSerializableExtra("info");
        type = getIntent().getIntExtra("type", 0);
        isPay = getIntent().getBooleanExtra("isPay", false);
        tvSetting = findViewById(R.id.tv_setting);
        toolbar = findViewById(R.id.toolbar);
        TextView mTitle = findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setText("新增故障解决方案");


        // Tapping the root layout hides the soft keyboard.
        findViewById(R.id.act_add_malf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        lltop = findViewById(R.id.ll_top);
        tvName = findViewById(R.id.tv_name);
        tvPinpai = findViewById(R.id.tv_pinpai);
        tvXinghao = findViewById(R.id.tv_xinghao);
        editContent = findViewById(R.id.edit_content);
        ivPic = findViewById(R.id.iv_pic);
        btnStep = findViewById(R.id.btn_step);
        btnSave = findViewById(R.id.btn_save);
        rcStep = findViewById(R.id.rc_step);
        rlMoney = findViewById(R.id.rl_money);
        tvMoney = findViewById(R.id.tv_money);

        rxPermissions = new RxPermissions(this);
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning false leaves the default editor-action handling in place after the
                // keyboard is hidden.
                return false;
            }
        });
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when AppUtil.isFastClick() returns false, and only after
                // the permission group is granted.
                if (!AppUtil.isFastClick()) {
                    rxPermissions
                            .request(permissionsGroup)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) { // 在android 6.0之前会默认返回true
                                        // Request code 1 routes the picked image to the
                                        // main-picture branch of onActivityResult.
                                        imagePick(1);
                                    } else {
                                        showToast("权限被禁止，无法打开相机、相册");
                                    }
                                }
                            });
                }

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an existing entry opened with type 2 gets the approve/reject prompt, where
                // approve calls changeInfo(3) and reject calls changeInfo(4). Every other case
                // opens the pay dialog, which leads to save().
                if (null != info && type == 2) {
                    DialogUtil.createAlertDialog(AddMalfunctionAct.this, "", "是否通过审核", "通过",
                            "拒绝", true, new DialogUtil.DialogButtonClickListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface dialogInterface) {

                                    changeInfo(3);
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface dialogInterface) {
                                    changeInfo(4);
                                }
                            }).show();
                } else {
                    // A fresh dialog per click means the switch state and amount from an earlier
                    // click are not kept.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddMalfunctionAct.this);
                    View dialogView = LayoutInflater.from(AddMalfunctionAct.this).inflate(R.layout.dialog_open_pay, null);
                    builder.setView(dialogView);
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    // The width is set after show(), passing 300 through DensityUtil.dip2px. The
                    // height wraps the content.
                    dialog.getWindow().setLayout(DensityUtil.dip2px(AddMalfunctionAct.this, 300),
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    switcher = dialogView.findViewById(R.id.switcher);
                    editMoney = dialogView.findViewById(R.id.edit_money);
                    TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
                    TextView tvOk = dialogView.findViewById(R.id.tv_ok);

                    // Any toggle makes the amount field focusable and switches it to decimal
                    // number input. Turning the switch off clears the text, so a free entry keeps
                    // no stale amount.
                    switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            editMoney.setFocusableInTouchMode(true);
                            editMoney.setFocusable(true);
                            editMoney.requestFocus();
                            editMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                            if (!isChecked) {
                                editMoney.setText("");
                            }

                        }
                    });

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A paid entry needs a nonzero amount. The empty and lone-point check
                            // must come first, because parseFloat on either would throw.
                            if (switcher.isChecked() && (editMoney.getText().length() == 0 || editMoney.getText().toString().equals("."))) {
                                XToastUtils.error("请输入金额或选择免费");
                                return;
                            } else if (switcher.isChecked() && Float.parseFloat(editMoney.getText().toString()) == 0) {
                                XToastUtils.error("请输入金额或选择免费");
                                return;
                            }

                            // save() runs its own checks on description and picture. If one fails,
                            // the pay dialog stays open, and on success the activity finishes.
                            save();
                        }
                    });
                }

            }
        });

        btnStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the dialog built below, so any text left from a cancelled attempt is
                // still shown.
                stepDialog.show();

            }
        });


        rcStep.setLayoutManager(new LinearLayoutManager(this));
        // The adapter renders stepList directly, so it shows the steps in insertion order.
        stepAdapter = new StepAdapter(R.layout.item_step, stepList);
        rcStep.setAdapter(stepAdapter);


        //选择步骤
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_step, null);
        builder.setView(dialogView);
        stepDialog = builder.create();
        stepDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = stepDialog.getWindow();
        // Width 350 is passed through DensityUtil.dip2px before the dialog is first shown.
        dialogWindow.setLayout(DensityUtil.dip2px(this, 350),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        stepPic = dialogView.findViewById(R.id.iv_pic);
        stepContent = dialogView.findViewById(R.id.edit_content);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = stepContent.getText().toString();
                // stepUrl is filled by the background upload thread. If the picture's upload is
                // still running or has failed, it is still empty and this toast is shown.
                if (TextUtils.isEmpty(stepUrl)) {
                    showToast("请选择图片描述");
                } else if (TextUtils.isEmpty(content)) {
                    showToast("请输入文字描述");
                } else {
                    StepBean stepBean = new StepBean();
                    stepBean.setUrl(stepUrl);
                    stepBean.setContent(content);
                    stepList.add(stepBean);
                    stepAdapter.notifyDataSetChanged();
                    showToast("添加成功");
                    // Clearing stepUrl forces a new picture for the next step, and the placeholder
                    // image is restored below to match.
                    stepUrl = "";
                    stepDialog.dismiss();
                    hideSoft(btnStep);
                    stepContent.setText("");
                    Glide.with(mContext).load(R.mipmap.ic_add_pic).into(stepPic);
                }
            }
        });


        stepPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    rxPermissions
                            .request(permissionsGroup)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) { // 在android 6.0之前会默认返回true
                                        imagePick(2);
                                    } else {
                                        showToast("权限被禁止，无法打开相机、相册");
                                    }
                                }
                            });
                }
            }
        });

        // Builds two parallel lists with the same index order, so position i in the adapter lines
        // up with image i and text i in ShowImgActivity.
        stepAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {

                ArrayList<String> imgs = new ArrayList<>();
                ArrayList<String> contents = new ArrayList<>();
                for (int j = 0; j < stepList.size(); j++) {
                    contents.add(stepList.get(j).getContent());
                    imgs.add(stepList.get(j).getUrl());
                }

                startActivity(new Intent(AddMalfunctionAct.this, ShowImgActivity.class)
                        .putStringArrayListExtra("imgs", imgs)
                        .putStringArrayListExtra("contents", contents)
                        .putExtra("index", i)
                );
            }
        });
        // Steps can be deleted only in create mode. For an existing entry, returning true consumes
        // the long press without showing a dialog.
        stepAdapter.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (null != info) {
                    return true;
                }
                showAlertDialog("", "确定要删除该步骤吗?", new DialogUtil.DialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        // Removes by the position captured at the long press; the list is
                        // refreshed as a whole afterwards.
                        stepList.remove(position);
                        stepAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();

                    }
                });
                return true;
            }
        });


        // An existing entry shows the name, brand and model row, hides the add-step button and
        // locks the fields below.
        if (null != info) {
            lltop.setVisibility(View.VISIBLE);
            btnStep.setVisibility(View.GONE);
            mTitle.setText("故障库");
            // Viewer mode relabels the top-right action as a like and hides saving. getData() then
            // loads the record and counts this view as a read.
            if (type == 1) {
                tvSetting.setText("点赞");
                btnSave.setVisibility(View.GONE);
                getData();
            } else {
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setText("审核");
                // The price row appears only for paid entries, showing the amount followed by 元,
                // for example 12.5元.
                if (info.getFree()) {
                    rlMoney.setVisibility(View.GONE);
                } else {
                    rlMoney.setVisibility(View.VISIBLE);
                    tvMoney.setText(info.getMoney() + "元");
                }
            }
            tvName.setText(info.getName());
            tvPinpai.setText(info.getBrand());
            tvXinghao.setText(info.getModel());
            editContent.setText(info.getContent());
            RequestOptions option = new RequestOptions();
            DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
            // When the entry has no picture, an empty string is loaded, and the placeholder and
            // rounded-corner options apply as for a real path.
            Glide.with(this).load(null != info.getPic() ? info.getPic().getPath() : "")
                    .apply(option.centerCrop().placeholder(R.mipmap.ic_zw).transforms(new CenterCrop(), new RoundedCorners(10)))
                    .transition(transitionOptions.crossFade())
                    .into(ivPic);
            // stepList is still empty here because initView() runs once per activity, so the list
            // ends up holding exactly the entry's steps.
            stepList.addAll(info.getStep());
            stepAdapter.notifyDataSetChanged();
            // Disabled views keep the shown entry read-only.
            tvName.setEnabled(false);
            tvPinpai.setEnabled(false);
            tvXinghao.setEnabled(false);
            ivPic.setEnabled(false);
            editContent.setEnabled(false);


        } else {
            // Create mode shows both the save and add-step buttons.
            btnSave.setVisibility(View.VISIBLE);
            btnStep.setVisibility(View.VISIBLE);
        }


        // The like action is wired in every mode, but it only acts once malfunctionBean has been
        // loaded in viewer mode.
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (malfunctionBean != null) {
                    changeInfo(2);
                }
            }
        });
    }

    /**
     * Queries the table for the record whose id equals info's id and parses the first result into
     * malfunctionBean. It then calls changeInfo(1) to record the read. On failure malfunctionBean
     * stays null, so the like action does nothing.
     */
    private void getData() {

        Where where = new Where();
        where.equalTo("id", info.getId());

        Query query = new Query();
        query.put(where);
        maintains.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> records) {


                // Only the first record is used, since the query matches a single id. An entry
                // that is gone gives no record and nothing to count.
                if (records.getObjects().isEmpty()) {
                    return;
                }
                String json = GsonUtil.toJsonStr(records.getObjects().get(0)._getJson());

                malfunctionBean = GsonUtil.parseJson(json, MalfunctionBean.class);
                changeInfo(1);
                // Logs the whole query result as JSON.
                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(records));
            }

            @Override
            public void onFailure(Throwable throwable) {
                showToast(throwable.getMessage());
            }
        });

    }

    /**
     * Gets a Record bound to info's id without loading its fields and puts only the fields for the
     * given action. Type 1 adds a read and, if paid, a payer; type 2 adds a like; type 3 approves;
     * type 4 rejects. Any other value puts nothing before the save. Types 1 and 2 need
     * malfunctionBean to be non-null.
     */
    private void changeInfo(int type) {
        showLoading();
        final Record record = maintains.fetchWithoutData(info.getId());


        if (type == 1) {
            // Types 1 and 2 read counts from malfunctionBean, which getData() fills and each save
            // refreshes.
            record.put("read", malfunctionBean.getRead() + 1);

            if (isPay) {
                // The payer field is a comma-separated list of phone numbers built from info's
                // copy. An empty value with current phone B becomes "B", and "A" becomes "A,B".
                String payer = info.getPayer();
                record.put("payer", TextUtils.isEmpty(payer)
                        ? UserInfoManager.getInstance().getUserInfo().getPhone()
                        : payer + "," + UserInfoManager.getInstance().getUserInfo().getPhone());
            }

        } else if (type == 2) {
            record.put("like", malfunctionBean.getLike() + 1);
        } else if (type == 3) {
            // Approval makes the entry visible with audit 1, and rejection hides it with audit 0.
            record.put("visible", true);
            record.put("audit", 1);
        } else if (type == 4) {
            record.put("visible", false);
            record.put("audit", 0);
        }

        record.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record record) {
                hideLoading();
                // The next like reads its count from this returned record. For example, like 3 is
                // saved as 4, and a second tap then writes 5.
                malfunctionBean = GsonUtil.parseJson(GsonUtil.toJsonStr(record._getJson()), MalfunctionBean.class);
                // Posted after every successful change, including the silent read count of type 1.
                EventBus.getDefault().post(new MalfunctionEvent());

                // Type 1 shows no toast and keeps the screen open. Types 3 and 4 close the screen
                // after their toast.
                if (type == 2) {
                    showToast("谢谢你的喜欢！");
                } else if (type == 3) {
                    showToast("审核通过");
                    finish();
                } else if (type == 4) {
                    showToast("审核不通过");
                    finish();
                }

                Log.e(TAG, "onSuccess: ");
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideLoading();
                Log.e(TAG, "onFailure: " + throwable.getMessage());
                showToast(throwable.getMessage());
            }
        });

    }

    /**
     * Checks the description and the uploaded main picture, then fills a plain Record with the
     * entry's fields. It copies those into a record created from the maintains table and saves it
     * in the background. Success shows a pending-review toast, posts a MalfunctionEvent and
     * finishes. Failure shows the error message.
     */
    private void save() {
        String content = editContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入故障简述");
            return;
        }
        if (null == cloudFile || TextUtils.isEmpty(cloudFile.getPath())) {
            showToast("请选择图片");
            return;
        }


        // Fields are collected in a standalone Record and then copied with putAll into the record
        // that belongs to the table.
        Record record = new Record();
        record.put("name", name);
        record.put("brand", pinpai);
        record.put("model", xinghao);
        record.put("content", content);
        record.put("pic", cloudFile);
        // The creator is stored by nickname, while payers are stored by phone number.
        record.put("creator", UserInfoManager.getInstance().getUserInfo().getNickname());
        record.put("step", stepList);
        // switcher belongs to the pay dialog, whose OK button is the only caller of save(), so it
        // is set by the time this line runs.
        free = !switcher.isChecked();
        record.put("free", free);
        if (free) {
            // A free entry stores 0. A paid one parses the amount the OK handler has already
            // checked, so "12.5" is stored as 12.5f.
            record.put("money", Float.parseFloat("0"));

        } else {
            record.put("money", Float.parseFloat(editMoney.getText().toString()));
        }
        // The payer list starts with the creator's own phone, and changeInfo(1) appends later
        // payers to it.
        record.put("payer", UserInfoManager.getInstance().getUserInfo().getPhone());


        Record record_ = maintains.createRecord();
        record_.putAll(record);
        record_.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record record) {
                hideLoading();
                showToast("提交成功，请耐心等待审核");
                EventBus.getDefault().post(new MalfunctionEvent());
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                hideLoading();
                Log.e(TAG, "onFailure: " + e.getMessage());
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Opens the Matisse picker for images with camera capture enabled, using "com.android.service"
     * as the capture authority. Exactly one item may be selected, and the result returns to
     * onActivityResult under the given request code: 1 for the main picture and 2 for a step
     * picture.
     */
    private void imagePick(int requestCode) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.android.service"))
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(1)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        // The filter is applied only to PNG items.
                        return new HashSet<MimeType>() {{
                            add(MimeType.PNG);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {

                        // 返回 null 代表没有问题，通过校验
                        try {
                            InputStream is = getContentResolver().openInputStream(item.getContentUri());
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            option.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(is, null, option);
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // 这里就通过了 请放心
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())
                .forResult(requestCode);
    }

    /**
     * Request code 1 uploads the pick into cloudFile and previews it in ivPic. Code 2 uploads into
     * stepUrl and previews it in stepPic. Cancelled picks and other codes change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 异步上传

            final List<String> pathList = Matisse.obtainPathResult(data);
            // Only the first path is used, which matches maxSelectable(1).
            if (pathList.size() > 0) {

                RequestOptions options = new RequestOptions();
                DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                showLoading();
                // Storage.uploadFile returns its CloudFile directly, so the upload runs on a new
                // thread rather than the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(pathList.get(0));
                        String filename = file.getName();
                        try {
                            CloudFile uploadFile = Storage.uploadFile(filename, "YOUR_CATEGORY_ID", FileUtil.toByteArray(pathList.get(0)));

                            // cloudFile is set on a background thread and read by save() on the
                            // main thread. If the upload has not finished or has failed, cloudFile
                            // is null and save() refuses with the "choose a picture" toast.
                            cloudFile = uploadFile;
                            hideLoading();
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            // A failed upload clears cloudFile even after an earlier successful
                            // pick, so save() then asks for a picture again instead of saving the
                            // old one.
                            cloudFile = null;
                            hideLoading();

                        }

                    }
                }).start();
                // The local preview is shown at once, whether or not the upload later succeeds.
                Glide.with(mContext).load(pathList.get(0))
                        .apply(options.centerCrop().placeholder(R.mipmap.ic_zw).transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(transitionOptions.crossFade()).into(ivPic);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {

            // Same flow as the main picture, but the result goes to the open step dialog.
            final List<String> pathList = Matisse.obtainPathResult(data);
            if (pathList.size() > 0) {
                RequestOptions options = new RequestOptions();
                DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(pathList.get(0));
                        String filename = file.getName();
                        try {
                            CloudFile uploadFile = Storage.uploadFile(filename, "YOUR_CATEGORY_ID", FileUtil.toByteArray(pathList.get(0)));
                            // Only the path string is kept, and it becomes the StepBean's URL when
                            // the step is confirmed.
                            stepUrl = uploadFile.getPath();
                            hideLoading();
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            // Emptying stepUrl makes the step dialog's confirm reject the step
                            // until a new upload succeeds.
                            stepUrl = "";
                            hideLoading();

                        }

                    }
                }).start();
                // The step preview uses center-crop without the rounded corners applied to the
                // main picture.
                Glide.with(mContext).load(pathList.get(0))
                        .apply(options.centerCrop().placeholder(R.mipmap.ic_zw)).transition(transitionOptions.crossFade()).into(stepPic);
            }
        }
    }

    /**
     * Log tag used by every Log call in the activity.
     */
    private static final String TAG = "AddMalfunctionAct";

}
