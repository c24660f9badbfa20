/*
 * Creates, displays and reviews one shared spare-part record in the BaaS "spares" table. initEvent
 * reads the Intent extras and picks the mode. With an "info" bean, the form is filled and locked,
 * and the toolbar action either likes or reviews the record. Without one, the user picks a single
 * picture, onActivityResult uploads it on a worker thread into cloudFile, and save() writes a new
 * record. changeInfo is the one path that updates an existing record by info's id. Every
 * successful write posts SpareEvent so that lists holding spares can reload.
 */
package com.android.service.feature.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.event.SpareEvent;
import com.android.service.model.SpareBean;
import com.android.service.widget.GlideLoadEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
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
import com.tang.util.DialogUtil;
import com.tang.util.FileUtil;
import com.tang.util.GsonUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 共享备品 (table "spares"). New ("xinghao", "name", "pinpai" of the device): the spare waits for
 * review after saving. "info" + "type" 1: read-only viewer that counts a read and takes likes.
 * "info" + "type" 2: review (通过/拒绝).
 */
public class AddBpAct extends BaseActivity {

    private static final String TAG = "AddBpAct";
    /**
     * RxPermissions asks for both permissions in one request and emits true only when every one of
     * them is granted.
     */
    private static final String[] permissionsGroup = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Passed to Matisse.forResult and checked again in onActivityResult to recognise the picker's
     * answer.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;

    private Toolbar toolbar;
    private TextView tvTitle, tvSetting;
    private EditText editBpName, editBpBrand, editBpModel, editPlace;
    private ImageView ivPic;
    private Button btnSave;
    private RxPermissions rxPermissions;
    private Table spares;
    /**
     * Holds the uploaded picture. It is set by the upload thread in onActivityResult, and save()
     * refuses to run while it is null or has no path.
     */
    private CloudFile cloudFile;
    /**
     * info is the record passed in through the Intent. spareBean is the fresh server copy loaded
     * by getData(), and its read and like counts are the base for the increments in changeInfo.
     */
    private SpareBean info, spareBean;
    /**
     * The device this new spare belongs to. save() copies these into the record's name, brand and
     * model fields.
     */
    private String xinghao = "", name = "", pinpai = "";
    /**
     * Read from the "type" extra, which defaults to 0. Only 2 selects review; any other value with
     * info present gives the like viewer.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // setContentView must come before initView, because findViewById returns null until the
        // layout is inflated.
        setContentView(R.layout.act_add_bp);
        initView();
        initEvent();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        tvSetting = findViewById(R.id.tv_setting);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("共享备品");
        editBpName = findViewById(R.id.edit_bp_name);
        editBpBrand = findViewById(R.id.edit_bp_brand);
        editBpModel = findViewById(R.id.edit_bp_model);
        editPlace = findViewById(R.id.edit_place);
        ivPic = findViewById(R.id.iv_pic);
        btnSave = findViewById(R.id.btn_save);
    }

    private void initEvent() {
        spares = new Table("spares");
        // getStringExtra returns null for a missing extra, so these overwrite the "" defaults with
        // null when the caller did not send them.
        xinghao = getIntent().getStringExtra("xinghao");
        name = getIntent().getStringExtra("name");
        pinpai = getIntent().getStringExtra("pinpai");
        info = (SpareBean) getIntent().getSerializableExtra("info");
        type = getIntent().getIntExtra("type", 0);

        if (info != null) {
            tvTitle.setText("备品库");
            editBpName.setText(info.getBp_name());
            editBpBrand.setText(info.getBp_brand());
            editBpModel.setText(info.getBp_model());
            editPlace.setText(info.getPlace());
            RequestOptions options = new RequestOptions();
            DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
            // When the record has no picture, an empty path is loaded instead of dereferencing a
            // null pic, so only the placeholder shows.
            Glide.with(this).load(null != info.getPic() ? info.getPic().getPath() : "")
                    .apply(options.centerCrop().placeholder(R.mipmap.ic_zw))
                    .transition(transitionOptions.crossFade())
                    .into(ivPic);
            // Viewer and reviewer may not edit anything, so every input is disabled and the save
            // button is removed.
            editBpName.setEnabled(false);
            editBpBrand.setEnabled(false);
            editBpModel.setEnabled(false);
            editPlace.setEnabled(false);
            ivPic.setEnabled(false);
            btnSave.setVisibility(View.GONE);
            // Only the non-review branch calls getData(), so opening a spare to review it does not
            // count as a read.
            if (type == 2) {
                tvSetting.setText("审核");
            } else {
                tvSetting.setText("点赞");
                // Loads the current record asynchronously; a read is counted as soon as it
                // arrives.
                getData();
            }
            tvSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 2) {
                        // 通过 maps to changeInfo(3) and 拒绝 to changeInfo(4); each writes the
                        // decision and closes the screen on success.
                        DialogUtil.createAlertDialog(AddBpAct.this, "", "是否通过审核", "通过",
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
                    } else if (spareBean != null) {
                        // The like count comes from the record loaded by getData()
                        changeInfo(2);
                    }
                }
            });
        } else {
            tvTitle.setText("新增备品");
            // Add mode: the picture view opens the picker only after the permission request
            // succeeds.
            rxPermissions = new RxPermissions(this);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that AppUtil.isFastClick reports as too quick are dropped, so a double
                    // tap does not start two permission requests.
                    if (!AppUtil.isFastClick()) {
                        rxPermissions.request(permissionsGroup).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    imagePick();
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
                    save();
                }
            });
        }
    }

    /**
     * Queries the spare by info's id. An empty result or a failure leaves spareBean null, so no
     * read is counted and the like button does nothing.
     */
    private void getData() {
        Where where = new Where();
        where.equalTo("id", info.getId());
        Query query = new Query();
        query.put(where);
        spares.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> records) {
                if (records.getObjects().size() == 0) {
                    return;
                }
                // The record's raw JSON is round-tripped through Gson to obtain a typed SpareBean.
                String json = GsonUtil.toJsonStr(records.getObjects().get(0)._getJson());
                spareBean = GsonUtil.parseJson(json, SpareBean.class);
                // Each opening in viewer mode adds one read. For example, a stored read of 5 is
                // written back as 6.
                changeInfo(1);
                Log.i(TAG, "onSuccess: " + GsonUtil.toJsonStr(records));
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * 1 counts a read, 2 adds a like, 3 passes review (visible, audit 1), 4 rejects it (not
     * visible, audit 0).
     */
    private void changeInfo(final int type) {
        showLoading();
        // Builds a record bound to info's id without loading its contents, so saveInBackground
        // sends only the fields put below. Types 1 and 2 need spareBean, which both callers
        // guarantee.
        Record record = spares.fetchWithoutData(info.getId());
        if (type == 1) {
            // The increment is computed on the client from the loaded snapshot. For example, a
            // like count of 3 is saved as 4.
            record.put("read", spareBean.getRead() + 1);
        } else if (type == 2) {
            record.put("like", spareBean.getLike() + 1);
        } else if (type == 3) {
            // Passing makes the spare visible with audit 1; rejecting hides it with audit 0.
            record.put("visible", true);
            record.put("audit", 1);
        } else if (type == 4) {
            record.put("visible", false);
            record.put("audit", 0);
        }
        record.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record record) {
                // SpareEvent is posted for every type, including the silent read count. Only types
                // 3 and 4 close the screen.
                hideLoading();
                EventBus.getDefault().post(new SpareEvent());
                if (type == 2) {
                    showToast("谢谢你的喜欢！");
                } else if (type == 3) {
                    showToast("审核通过");
                    finish();
                } else if (type == 4) {
                    showToast("审核不通过");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failures are only logged; the user sees no message, and the loading dialog is
                // closed.
                hideLoading();
                Log.e(TAG, "onFailure: " + throwable.getMessage());
            }
        });
    }

    /**
     * Validates the fields in display order and reports just the first one that is empty.
     */
    private void save() {
        String bpName = editBpName.getText().toString();
        String bpBrand = editBpBrand.getText().toString();
        String bpModel = editBpModel.getText().toString();
        String place = editPlace.getText().toString();
        if (TextUtils.isEmpty(bpName)) {
            showToast("请输入备品名称");
            return;
        }
        if (TextUtils.isEmpty(bpBrand)) {
            showToast("请输入备品品牌");
            return;
        }
        if (TextUtils.isEmpty(bpModel)) {
            showToast("请输入备品型号");
            return;
        }
        if (TextUtils.isEmpty(place)) {
            showToast("请输入使用部位");
            return;
        }
        // The picture must have finished uploading: cloudFile is only set once the upload thread
        // returns.
        if (null == cloudFile || TextUtils.isEmpty(cloudFile.getPath())) {
            showToast("请选择图片");
            return;
        }
        showLoading();
        // Fields are gathered in a plain Record and then copied into one created from the table,
        // which is what gets saved.
        Record record = new Record();
        record.put("bp_name", bpName);
        record.put("bp_brand", bpBrand);
        record.put("bp_model", bpModel);
        record.put("place", place);
        record.put("pic", cloudFile);
        // The device the spare belongs to; SpareAct lists spares by this model
        record.put("name", name);
        record.put("brand", pinpai);
        record.put("model", xinghao);
        // The creator is stored as the current user's nickname. No visible or audit field is
        // written here; the review mode sets them later.
        record.put("creator", UserInfoManager.getInstance().getUserInfo().getNickname());
        Record newRecord = spares.createRecord();
        newRecord.putAll(record);
        newRecord.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record record) {
                hideLoading();
                showToast("提交成功，请耐心等待审核");
                EventBus.getDefault().post(new SpareEvent());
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
     * Opens Matisse for images only, with one selectable item and a camera option. Camera output
     * is saved through the given FileProvider authority, and previews load with Glide.
     */
    private void imagePick() {
        Matisse.from(AddBpAct.this)
                .choose(MimeType.ofImage(), false)
                .capture(true)// 提供拍照功能
                .captureStrategy(new CaptureStrategy(true, "com.android.service"))
                .theme(R.style.Matisse_Dracula)// 暗色主题
                .countable(true)
                .maxSelectable(1)// 可选的最大数
                .imageEngine(new GlideLoadEngine())
                .forResult(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and is ignored; only the first
        // chosen path is used.
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && resultCode == RESULT_OK) {
            final List<String> pathList = Matisse.obtainPathResult(data);
            if (pathList.size() > 0) {
                // The dialog stays up during the upload. hideLoading is called from the worker
                // thread, and BaseActivity moves the dismiss onto the UI thread.
                showLoading();
                // 异步上传
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(pathList.get(0));
                        try {
                            // The whole image file is read into memory as a byte array and
                            // uploaded under its own file name.
                            cloudFile = Storage.uploadFile(file.getName(), "YOUR_CATEGORY_ID", FileUtil.toByteArray(pathList.get(0)));
                            hideLoading();
                        } catch (Exception e) {
                            // A failed upload leaves cloudFile as it was (null on the first pick),
                            // so save() keeps asking for a picture.
                            Log.d(TAG, e.getMessage(), e);
                            hideLoading();
                        }
                    }
                }).start();
                // The preview shows the local file at once, whatever the upload's outcome.
                RequestOptions options = new RequestOptions();
                DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                Glide.with(mContext).load(pathList.get(0))
                        .apply(options.centerCrop().placeholder(R.mipmap.ic_zw))
                        .transition(transitionOptions.crossFade())
                        .into(ivPic);
            }
        }
    }
}
