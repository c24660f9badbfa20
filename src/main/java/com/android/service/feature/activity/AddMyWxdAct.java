/*
 * Adds, edits or shows a repair bill kept on the device, depending on the extras the screen is
 * started with. onCreate builds the views first, then initEvent reads the extras, fills the form
 * through initData and wires the picture and save buttons. A picture comes from the Matisse picker
 * or the camera and is held in url. Saving reads the whole stored list, adds or replaces one bill,
 * writes the list back, posts AddSbCategoryEvent and closes the screen.
 */
package com.android.service.feature.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.event.AddSbCategoryEvent;
import com.android.service.model.MaintainBean;
import com.android.service.widget.GlideLoadEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.tang.util.AppUtil;
import com.tang.util.GsonUtil;
import com.tang.util.SPUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds, edits or shows one local repair bill, kept in the "repair_bill" preference as a JSON
 * List<MaintainBean>. No "info" extra adds; "info" + "type" "edit" replaces that entry; "info"
 * alone is read-only. The 维修 tab matches bills to the selected device by xinghao.
 */
public class AddMyWxdAct extends BaseActivity {
    private static final String TAG = "AddMyWxdAct";
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivPic;
    private EditText editName, editPinpai, editXinghao, editContent;
    private Button btnSave;
    private RxPermissions rxPermissions;
    /**
     * Both permissions are asked for in one request. RxPermissions then gives a single Boolean,
     * which is true only when every permission is granted.
     */
    private static final String[] permissionsGroup = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * The same code is checked in onActivityResult, so only the picker's result is taken as the
     * picture.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;
    /**
     * url holds the picture's path or stored address and stays empty until one is set; saving is
     * refused while it is empty. type is null when the "type" extra is absent.
     */
    private String url = "", type = "";
    /**
     * A null info means a new bill. Otherwise the fields of info both fill the form and locate the
     * stored entry to replace.
     */
    private MaintainBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag only exists from API 23, so the colour and flags are set only
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_add_my_wxd);
        initView();
        initEvent();
    }

    private void initView() {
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
        tvTitle.setText("新增维修单");
        editName = findViewById(R.id.edit_name);
        editPinpai = findViewById(R.id.edit_pinpai);
        editXinghao = findViewById(R.id.edit_xinghao);
        editContent = findViewById(R.id.edit_content);
        ivPic = findViewById(R.id.iv_pic);
        btnSave = findViewById(R.id.btn_save);
    }

    private void initEvent() {
        // initEvent runs after initView because initData writes into views that initView looks up.
        info = (MaintainBean) getIntent().getSerializableExtra("info");
        type = getIntent().getStringExtra("type");
        if (info != null) {
            // Any non-empty "type" counts as edit mode. A missing or empty one gives the read-only
            // detail title.
            tvTitle.setText(TextUtils.isEmpty(type) ? "维修单详情" : "编辑维修单");
            initData();
        }
        rxPermissions = new RxPermissions(this);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops quick repeat taps, so a double tap opens no second permission
                // request or picker.
                if (!AppUtil.isFastClick()) {
                    rxPermissions.request(permissionsGroup).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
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
                // Checks run in display order, so only the first missing item is reported.
                if (TextUtils.isEmpty(editName.getText().toString())) {
                    showToast("请输入设备名称");
                } else if (TextUtils.isEmpty(editPinpai.getText().toString())) {
                    showToast("请输入设备品牌");
                } else if (TextUtils.isEmpty(editXinghao.getText().toString())) {
                    showToast("请输入设备型号");
                } else if (TextUtils.isEmpty(editContent.getText().toString())) {
                    showToast("请输入故障描述");
                } else if (TextUtils.isEmpty(url)) {
                    showToast("请选择图片");
                } else {
                    saveBean();
                }
            }
        });
    }

    /**
     * Reads the whole stored list, builds a fresh bean from the current form and url, and then
     * adds it or swaps it in. Finally it writes the whole list back as JSON.
     */
    private void saveBean() {
        List<MaintainBean> list = GsonUtil.parseJson((String) SPUtil.get(AddMyWxdAct.this, "repair_bill", ""),
                new TypeToken<List<MaintainBean>>() {
                });
        // When parsing gives null, a fresh list is started so the add path still works.
        if (list == null) {
            list = new ArrayList<>();
        }
        MaintainBean newBean = new MaintainBean();
        newBean.setName(editName.getText().toString());
        newBean.setPinpai(editPinpai.getText().toString());
        newBean.setXinghao(editXinghao.getText().toString());
        newBean.setContent(editContent.getText().toString());
        newBean.setUrl(url);
        if (info == null) {
            list.add(newBean);   //新增
        } else {
            // The bean came through the Intent as a copy, so the stored entry is found by its
            // fields. If it is gone meanwhile, nothing is replaced.
            for (int i = 0; i < list.size(); i++) {
                // isSame needs all five fields to be equal. If two stored bills are identical,
                // only the first one is replaced.
                if (isSame(list.get(i), info)) {
                    list.set(i, newBean);   //编辑
                    break;
                }
            }
        }
        // The whole list is written back under the same key each time; entries are never saved one
        // by one.
        SPUtil.put(AddMyWxdAct.this, "repair_bill", GsonUtil.toJsonStr(list));
        showToast(info != null ? "维修单编辑成功" : "新增维修单成功");
        // Subscribers to AddSbCategoryEvent receive this before the screen finishes and can reload
        // the list.
        EventBus.getDefault().post(new AddSbCategoryEvent());
        finish();
    }

    /**
     * TextUtils.equals treats two nulls as equal and a null and a string as different, so fields
     * missing on both sides still match.
     */
    private boolean isSame(MaintainBean a, MaintainBean b) {
        return TextUtils.equals(a.getName(), b.getName())
                && TextUtils.equals(a.getPinpai(), b.getPinpai())
                && TextUtils.equals(a.getXinghao(), b.getXinghao())
                && TextUtils.equals(a.getContent(), b.getContent())
                && TextUtils.equals(a.getUrl(), b.getUrl());
    }

    private void initData() {
        editName.setText(info.getName());
        editPinpai.setText(info.getPinpai());
        editXinghao.setText(info.getXinghao());
        editContent.setText(info.getContent());
        // Taking the stored url keeps the old picture when the user saves without picking a new
        // one. It also lets the picture check pass.
        url = info.getUrl();
        showPic();
        // Without "type" the screen only shows the bill.
        if (TextUtils.isEmpty(type)) {
            editName.setEnabled(false);
            editPinpai.setEnabled(false);
            editXinghao.setEnabled(false);
            editContent.setEnabled(false);
            ivPic.setEnabled(false);
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * The same call shows a local file path from the picker or the url stored in the bill. The
     * placeholder stays while loading, then the image fades in and is cropped to the view.
     */
    private void showPic() {
        RequestOptions mRequestOptions = new RequestOptions();
        DrawableTransitionOptions mDrawableTransitionOptions = new DrawableTransitionOptions();
        Glide.with(mContext)
                .load(url)
                .apply(mRequestOptions.centerCrop().placeholder(R.mipmap.ic_zw))
                .transition(mDrawableTransitionOptions.crossFade())
                .into(ivPic);
    }

    /**
     * Allows one image only. The camera option needs the CaptureStrategy authority to match a
     * FileProvider the app declares.
     */
    private void imagePick() {
        Matisse.from(AddMyWxdAct.this)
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
        // A cancelled pick or another request code leaves url and the shown picture unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && resultCode == RESULT_OK) {
            List<String> strings = Matisse.obtainPathResult(data);
            // An empty result is ignored, so url is never set to nothing here.
            if (strings.size() > 0) {
                // The local file path is what gets stored as the picture.
                url = strings.get(0);
                showPic();
            }
        }
    }
}
