/*
 * Adds, edits or shows one spare part stored only on the device, with no server call. initEvent
 * reads the extras, fills the form through initData when an entry is given, and wires the picture
 * picker and the save button. The chosen image's local path is kept in url and previewed with
 * Glide. saveBean reloads the whole stored list, appends or replaces one entry, writes the list
 * back and posts AddBpSucEvent so lists of local spares refresh.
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
import com.android.service.event.AddBpSucEvent;
import com.android.service.model.BeipinBean;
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
 * Adds, edits or shows one local spare part, kept in the "spare_parts_library" preference as a
 * JSON List<BeipinBean>. No "bean" extra adds; "bean" + "type" "edit" replaces that entry; "bean"
 * alone is read-only.
 */
public class AddMyBpAct extends BaseActivity {
    private static final String TAG = "AddMyBpAct";
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivPic;
    private EditText editName, editPinpai, editXinghao, editBuwei, editBpName, editBpPinpai, editBpXinghao;
    private Button btnSave;
    private RxPermissions rxPermissions;
    /**
     * RxPermissions asks for both at once and emits true only when every one is granted.
     */
    private static final String[] permissionsGroup = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Matched against the request code in onActivityResult to recognise Matisse's answer.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;
    /**
     * url is the picture path; while empty, save is refused. type comes from the extra and is null
     * when missing, which means read-only.
     */
    private String url = "", type = "";
    /**
     * The entry passed in, or null in add mode. In edit mode saveBean uses it to find the stored
     * entry.
     */
    private BeipinBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_add_my_bp);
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
        tvTitle.setText("新增备品");
        editName = findViewById(R.id.edit_name);
        editPinpai = findViewById(R.id.edit_pinpai);
        editXinghao = findViewById(R.id.edit_xinghao);
        editBuwei = findViewById(R.id.edit_buwei);
        editBpName = findViewById(R.id.edit_bp_name);
        editBpPinpai = findViewById(R.id.edit_bp_pinpai);
        editBpXinghao = findViewById(R.id.edit_bp_xinghao);
        ivPic = findViewById(R.id.iv_pic);
        btnSave = findViewById(R.id.btn_save);
    }

    private void initEvent() {
        bean = (BeipinBean) getIntent().getSerializableExtra("bean");
        // TextUtils.isEmpty treats null as empty, so a missing "type" extra selects the read-only
        // title and mode.
        type = getIntent().getStringExtra("type");
        if (bean != null) {
            tvTitle.setText(TextUtils.isEmpty(type) ? "备品详情" : "编辑备品");
            initData();
        }
        // The picker is wired in every mode. In read-only mode initData disables ivPic, and a
        // disabled view does not fire its click listener.
        rxPermissions = new RxPermissions(this);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                } else if (TextUtils.isEmpty(editBuwei.getText().toString())) {
                    showToast("请输入备品部位");
                } else if (TextUtils.isEmpty(editBpName.getText().toString())) {
                    showToast("请输入备品名称");
                } else if (TextUtils.isEmpty(editBpPinpai.getText().toString())) {
                    showToast("请输入备品品牌");
                } else if (TextUtils.isEmpty(editBpXinghao.getText().toString())) {
                    showToast("请输入备品型号");
                } else if (TextUtils.isEmpty(url)) {
                    showToast("请选择图片");
                } else {
                    saveBean();
                }
            }
        });
    }

    private void saveBean() {
        // The whole list is read back on each save, so the edit always applies to the latest
        // stored copy.
        List<BeipinBean> list = GsonUtil.parseJson((String) SPUtil.get(AddMyBpAct.this, "spare_parts_library", ""),
                new TypeToken<List<BeipinBean>>() {
                });
        // When parseJson gives no list, saving starts from an empty one, so the first entry can
        // still be stored.
        if (list == null) {
            list = new ArrayList<>();
        }
        BeipinBean newBean = new BeipinBean();
        newBean.setName(editName.getText().toString());
        newBean.setPinpai(editPinpai.getText().toString());
        newBean.setXinghao(editXinghao.getText().toString());
        newBean.setBuwei(editBuwei.getText().toString());
        newBean.setBpName(editBpName.getText().toString());
        newBean.setBpPinpai(editBpPinpai.getText().toString());
        newBean.setBpXinghao(editBpXinghao.getText().toString());
        newBean.setUrl(url);
        // Add mode appends, so the new entry is last in the stored list.
        if (bean == null) {
            list.add(newBean);   //新增
        } else {
            // The bean came through the Intent as a copy, so the stored entry is found by its
            // fields. If it is gone meanwhile, nothing is replaced.
            for (int i = 0; i < list.size(); i++) {
                if (isSame(list.get(i), bean)) {
                    list.set(i, newBean);   //编辑
                    break;
                }
            }
        }
        // The full list is serialized and overwrites the preference in one write.
        SPUtil.put(AddMyBpAct.this, "spare_parts_library", GsonUtil.toJsonStr(list));
        showToast(bean != null ? "备品编辑成功" : "新增备品成功");
        EventBus.getDefault().post(new AddBpSucEvent());
        finish();
    }

    /**
     * Compares all eight fields with TextUtils.equals, which counts two nulls as equal. If two
     * stored entries are identical, the loop in saveBean replaces only the first.
     */
    private boolean isSame(BeipinBean a, BeipinBean b) {
        return TextUtils.equals(a.getName(), b.getName())
                && TextUtils.equals(a.getPinpai(), b.getPinpai())
                && TextUtils.equals(a.getXinghao(), b.getXinghao())
                && TextUtils.equals(a.getBuwei(), b.getBuwei())
                && TextUtils.equals(a.getBpName(), b.getBpName())
                && TextUtils.equals(a.getBpPinpai(), b.getBpPinpai())
                && TextUtils.equals(a.getBpXinghao(), b.getBpXinghao())
                && TextUtils.equals(a.getUrl(), b.getUrl());
    }

    /**
     * url is copied from the entry, so an edit that keeps the old picture still passes the picture
     * check on save.
     */
    private void initData() {
        editName.setText(bean.getName());
        editPinpai.setText(bean.getPinpai());
        editXinghao.setText(bean.getXinghao());
        editBuwei.setText(bean.getBuwei());
        editBpName.setText(bean.getBpName());
        editBpPinpai.setText(bean.getBpPinpai());
        editBpXinghao.setText(bean.getBpXinghao());
        url = bean.getUrl();
        showPic();
        // Without "type" the screen only shows the entry.
        if (TextUtils.isEmpty(type)) {
            editName.setEnabled(false);
            editPinpai.setEnabled(false);
            editXinghao.setEnabled(false);
            editBuwei.setEnabled(false);
            editBpName.setEnabled(false);
            editBpPinpai.setEnabled(false);
            editBpXinghao.setEnabled(false);
            ivPic.setEnabled(false);
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * Loads whatever url holds, either the path stored in the entry or a newly picked local file,
     * centre-cropped, with a placeholder while it loads.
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
     * Opens Matisse for one image, with a camera option whose output goes through the given
     * FileProvider authority.
     */
    private void imagePick() {
        Matisse.from(AddMyBpAct.this)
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
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && resultCode == RESULT_OK) {
            // A cancelled picker returns a result other than RESULT_OK and changes nothing; only
            // the first path is used.
            List<String> strings = Matisse.obtainPathResult(data);
            if (strings.size() > 0) {
                // The local file path is what gets stored as the picture.
                url = strings.get(0);
                showPic();
            }
        }
    }
}
