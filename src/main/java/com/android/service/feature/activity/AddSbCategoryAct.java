/*
 * Lets the user add, edit or view one device entry, kept in two JSON lists that are read and
 * written through SPUtil. "category_list" is a flat list of DeviceCategoryBean matched by xinghao.
 * "device_category" is a tree of CategoryBean matched by name, then ChildBean by pinpai, then
 * XchildBean by xinghao, with each leaf holding the picture url. A serialized "info" extra
 * switches the screen into edit or view mode, and an empty "type" extra makes it view-only. The
 * picture comes from a Matisse picker once RxPermissions grants storage and camera, and
 * onActivityResult stores its path in url. A successful save writes both lists, posts
 * AddSbCategoryEvent on EventBus and finishes.
 */
package com.android.service.feature.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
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
import com.android.service.event.AddSbCategoryEvent;
import com.android.service.model.CategoryBean;
import com.android.service.model.DeviceCategoryBean;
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
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AddSbCategoryAct extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView ivPic;
    private EditText editName, editPinpai, editXinghao;
    private RxPermissions rxPermissions;
    /**
     * Both permissions go in one request, so the picker opens only when the user grants both.
     */
    private static final String[] permissionsGroup = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Matches the forResult call in imagePick with the check in onActivityResult.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;
    /**
     * url holds either the path of the last picked image or, in edit mode, the stored url of info.
     * Save is refused while it is empty. type is only tested for emptiness in initData.
     */
    private String url = "", type = "";
    /**
     * Null means add mode and the save button calls addBean. Non-null means edit or view mode and
     * the save button calls changeBean.
     */
    private DeviceCategoryBean info;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag needs API 23, so the colour and the flag are applied together
        // only from that level up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.act_add_sb_category);
        // initView must run first, because initEvent and initData use the views it looks up.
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
                // Closes the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("新增我的设备信息");
        editName = findViewById(R.id.edit_name);
        editPinpai = findViewById(R.id.edit_pinpai);
        editXinghao = findViewById(R.id.edit_xinghao);
        ivPic = findViewById(R.id.iv_pic);
        btnSave = findViewById(R.id.btn_save);
    }

    private void initEvent() {
        // Reads the extras once. Both stay null when the screen is opened for adding.
        info = (DeviceCategoryBean) getIntent().getSerializableExtra("info");
        type = getIntent().getStringExtra("type");
        if (info != null) {
            tvTitle.setText("我的设备");
            initData();
        }
        rxPermissions = new RxPermissions(this);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are dropped when AppUtil.isFastClick reports true, so only
                // one permission request and picker are started.
                if (!AppUtil.isFastClick()) {
                    // RxPermissions emits a single true only when every permission in the group is
                    // granted. Otherwise it emits false and the toast is shown instead of the
                    // picker.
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
                String name = editName.getText().toString();
                String pinpai = editPinpai.getText().toString();
                String xinghao = editXinghao.getText().toString();
                // Checks run in this order and only the first empty field gets a toast.
                // TextUtils.isEmpty tests length only, so text made of spaces passes.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入设备名称");
                } else if (TextUtils.isEmpty(pinpai)) {
                    showToast("请输入设备品牌");
                } else if (TextUtils.isEmpty(xinghao)) {
                    showToast("请输入设备型号");
                } else if (TextUtils.isEmpty(url)) {
                    showToast("请选择图片");
                } else {
                    if (info == null) {
                        addBean();   //新增
                    } else {
                        changeBean();   //编辑
                    }

                }
            }
        });
    }

    /**
     * Edits the entry that info names, first in the flat list and then in the tree, and saves
     * both. Lookups in both structures use the original xinghao from info. Tree lookups use the
     * current name and pinpai text.
     */
    private void changeBean() {
        // An absent or empty stored value gives an empty list, so the loops below run zero times.
        String categoryListJson = (String) SPUtil.get(AddSbCategoryAct.this, "category_list", "");
        List<DeviceCategoryBean> categoryBeans;
        if (TextUtils.isEmpty(categoryListJson)) {
            categoryBeans = new ArrayList<>();
        } else {
            categoryBeans = GsonUtil.parseJson(categoryListJson,new TypeToken<List<DeviceCategoryBean>>(){});
        }
        // The duplicate scan only runs when xinghao differs from info. For example, info xinghao
        // "A1" with text "A1" skips it, and text "B2" is refused if any stored entry already has
        // "B2".
        if (!editXinghao.getText().toString().equals(info.getXinghao())) {
            for (int i = 0; i < categoryBeans.size(); i++) {
                if (categoryBeans.get(i).getXinghao().equals(editXinghao.getText().toString())) {
                    showToast("该型号设备已经存在!");
                    return;
                }
            }
        }
        // Replaces the first entry whose xinghao equals the original with a new bean built from
        // all four fields. If no entry matches, the flat list is saved unchanged.
        for (int i = 0; i < categoryBeans.size(); i++) {
            if (categoryBeans.get(i).getXinghao().equals(info.getXinghao())) {
                DeviceCategoryBean deviceCategoryBean = new DeviceCategoryBean(editName.getText().toString(),
                        editPinpai.getText().toString(), editXinghao.getText().toString(), url);
                categoryBeans.set(i, deviceCategoryBean);
                break;
            }
        }
        SPUtil.put(AddSbCategoryAct.this, "category_list", GsonUtil.toJsonStr(categoryBeans));
        String deviceCategoryJson = (String) SPUtil.get(AddSbCategoryAct.this, "device_category", "");
        List<CategoryBean> list;
        if (TextUtils.isEmpty(deviceCategoryJson)) {
            list = new ArrayList<>();
        } else {
            list = GsonUtil.parseJson(deviceCategoryJson,new TypeToken<List<CategoryBean>>(){});
        }
        // Only the first category whose name equals the name text is searched. In it, every child
        // with a matching pinpai gets its first leaf with the original xinghao replaced.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(editName.getText().toString())) {
                    List<CategoryBean.ChildBean> child = list.get(i).getChild();
                    for (int j = 0; j < child.size(); j++) {
                        if ((child.get(j).getPinpai().equals(editPinpai.getText().toString()))) {
                            List<CategoryBean.ChildBean.XchildBean> xchild = child.get(j).getXchild();
                            for (int k = 0; k < xchild.size(); k++) {
                                if (info.getXinghao().equals(xchild.get(k).getXinghao())) {
                                    CategoryBean.ChildBean.XchildBean xchildBean = new CategoryBean.ChildBean.XchildBean();
                                    xchildBean.setXinghao(editXinghao.getText().toString());
                                    xchildBean.setUrl(url);
                                    list.get(i).getChild().get(j).getXchild().set(k, xchildBean);
                                    // This break leaves only the leaf loop. The outer break below
                                    // stops the category scan after the first name match, whether
                                    // or not a leaf was replaced.
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

        SPUtil.put(AddSbCategoryAct.this, "device_category", GsonUtil.toJsonStr(list));
        // changeBean is only called when info is non-null, so the edit message is the one shown.
        showToast(info != null ? "设备编辑成功" : "新增设备成功");
        // Listeners of AddSbCategoryEvent are told the stored lists changed before this screen
        // closes.
        EventBus.getDefault().post(new AddSbCategoryEvent());
        finish();
    }

    /**
     * Adds a new entry to the flat list and then places it in the tree. The tree step creates the
     * category, pinpai or leaf level only where no match exists.
     */
    private void addBean() {
        String categoryListJson = (String) SPUtil.get(AddSbCategoryAct.this, "category_list", "");
        List<DeviceCategoryBean> categoryBeans;
        if (TextUtils.isEmpty(categoryListJson)) {
            categoryBeans = new ArrayList<>();
        } else {
            categoryBeans = GsonUtil.parseJson(categoryListJson,new TypeToken<List<DeviceCategoryBean>>(){});
        }
        // Duplicates are checked by xinghao alone across the whole flat list, whatever the name or
        // pinpai.
        for (int i = 0; i < categoryBeans.size(); i++) {
            if (categoryBeans.get(i).getXinghao().equals(editXinghao.getText().toString())) {
                showToast("该型号设备已经存在!");
                return;
            }
        }
        DeviceCategoryBean deviceCategoryBean = new DeviceCategoryBean(editName.getText().toString(),
                editPinpai.getText().toString(), editXinghao.getText().toString(), url);
        categoryBeans.add(deviceCategoryBean);
        SPUtil.put(AddSbCategoryAct.this, "category_list", GsonUtil.toJsonStr(categoryBeans));
        String deviceCategoryJson = (String) SPUtil.get(AddSbCategoryAct.this, "device_category", "");
        List<CategoryBean> list;
        if (TextUtils.isEmpty(deviceCategoryJson)) {
            list = new ArrayList<>();
        } else {
            list = GsonUtil.parseJson(deviceCategoryJson,new TypeToken<List<CategoryBean>>(){});
        }
        // Stays -1 when the list is empty or no category has this name, which selects the branch
        // that builds a whole new category.
        int nameIndex = -1;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(editName.getText().toString())) {
                    nameIndex = i;
                    break;
                }
            }
        }
        // Example: with no category named "X", adding "X", "P", "M1" appends {name X, child
        // [{pinpai P, xchild [{xinghao M1, url}]}]} to the list.
        CategoryBean categoryBean = new CategoryBean();
        if (nameIndex == -1) {
            categoryBean.setName(editName.getText().toString());
            List<CategoryBean.ChildBean> childBeans = new ArrayList<>();
            CategoryBean.ChildBean childBean = new CategoryBean.ChildBean();
            childBean.setPinpai(editPinpai.getText().toString());
            List<CategoryBean.ChildBean.XchildBean> xchildBeans = new ArrayList<>();
            CategoryBean.ChildBean.XchildBean xchildBean = new CategoryBean.ChildBean.XchildBean();
            xchildBean.setXinghao(editXinghao.getText().toString());
            xchildBean.setUrl(url);
            xchildBeans.add(xchildBean);
            childBean.setXchild(xchildBeans);
            childBeans.add(childBean);
            categoryBean.setChild(childBeans);
            list.add(categoryBean);

        } else {
            // The existing category is mutated in place. The list.set calls below write the same
            // object back, and the result is persisted only by the SPUtil.put at the end.
            categoryBean = list.get(nameIndex);
            List<CategoryBean.ChildBean> child = categoryBean.getChild();
            int pinpaiIndex = -1;
            if (child != null && child.size() > 0) {
                for (int i = 0; i < child.size(); i++) {
                    if (editPinpai.getText().toString().equals(child.get(i).getPinpai())) {
                        pinpaiIndex = i;
                        break;
                    }
                }
            }
            // Example: category "X" holds pinpai "P" only, and the user adds "X", "Q", "M2". Here
            // pinpaiIndex stays -1, so a child {Q, [M2]} is appended next to P.
            if (pinpaiIndex == -1) {
                CategoryBean.ChildBean childBean = new CategoryBean.ChildBean();
                childBean.setPinpai(editPinpai.getText().toString());
                List<CategoryBean.ChildBean.XchildBean> xchildBeans = new ArrayList<>();
                CategoryBean.ChildBean.XchildBean xchildBean = new CategoryBean.ChildBean.XchildBean();
                xchildBean.setXinghao(editXinghao.getText().toString());
                xchildBean.setUrl(url);
                xchildBeans.add(xchildBean);
                childBean.setXchild(xchildBeans);
                child.add(childBean);
                categoryBean.setChild(child);
                list.set(nameIndex, categoryBean);
            } else {
                // The pinpai already exists, so the new leaf is appended to its xchild list unless
                // that xinghao is already there.
                CategoryBean.ChildBean childBean = child.get(pinpaiIndex);
                List<CategoryBean.ChildBean.XchildBean> xchild = childBean.getXchild();
                int xinghaoIndex = -1;
                if (xchild != null && xchild.size() > 0) {
                    for (int i = 0; i < xchild.size(); i++) {
                        if (editXinghao.getText().toString().equals(xchild.get(i).getXinghao())) {
                            xinghaoIndex = i;
                            break;
                        }
                    }
                }
                // This tree-level duplicate check returns after "category_list" has already been
                // written above. That leaves the flat list holding an entry the tree does not.
                if (xinghaoIndex != -1) {
                    showToast("该型号设备已经存在！");
                    return;
                } else {
                    CategoryBean.ChildBean.XchildBean xchildBean = new CategoryBean.ChildBean.XchildBean();
                    xchildBean.setUrl(url);
                    xchildBean.setXinghao(editXinghao.getText().toString());
                    xchild.add(xchildBean);
                    childBean.setXchild(xchild);
                    child.set(pinpaiIndex, childBean);
                    categoryBean.setChild(child);
                    list.set(nameIndex, categoryBean);
                }

            }

        }
        // The tree is written only on the success paths above, so it is saved only after it has
        // been changed.
        SPUtil.put(AddSbCategoryAct.this, "device_category", GsonUtil.toJsonStr(list));
        // addBean is only called when info is null, so the add message is the one shown.
        showToast(info != null ? "设备编辑成功" : "新增设备成功");
        EventBus.getDefault().post(new AddSbCategoryEvent());
        finish();
        Log.e("TAG", "addBean: " + GsonUtil.toJsonStr(list));
    }

    /**
     * Fills the form from info and keeps its url, so saving passes the image check without a new
     * pick. The three text fields are disabled, so an edit can change only the picture.
     */
    private void initData() {
        editName.setText(info.getName());
        editPinpai.setText(info.getPinpai());
        editXinghao.setText(info.getXinghao());
        RequestOptions mRequestOptions = new RequestOptions();
        DrawableTransitionOptions mDrawableTransitionOptions = new DrawableTransitionOptions();
        Glide.with(this)
                .load(info.getUrl())
                .apply(mRequestOptions.centerCrop().placeholder(R.mipmap.ic_zw))
                .transition(mDrawableTransitionOptions.crossFade())
                .into(ivPic);
        url = info.getUrl();
        editName.setEnabled(false);
        editPinpai.setEnabled(false);
        editXinghao.setEnabled(false);
        // With no type extra the screen is view-only: the save button is hidden and the image no
        // longer opens the picker.
        if (TextUtils.isEmpty(type)) {
            btnSave.setVisibility(View.GONE);
            ivPic.setEnabled(false);
        }
    }

    /**
     * Opens Matisse for a single image, with camera capture enabled. Captured photos use the given
     * FileProvider authority and go to public storage, as the first CaptureStrategy argument
     * requests. The result comes back to onActivityResult under REQUEST_CODE_CHOOSE_PHOTO_ALBUM.
     */
    private void imagePick() {
        Matisse.from(AddSbCategoryAct.this)
                .choose(MimeType.ofImage(), false)
                .capture(true)// 提供拍照功能
                .captureStrategy(
                        new CaptureStrategy(true, "com.android.service"))
                .theme(R.style.Matisse_Dracula)// 暗色主题
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)// 可选的最大数
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return new HashSet<MimeType>() {{
                            add(MimeType.PNG);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // Reads only the image bounds, without decoding pixels. The width and
                        // height are not used, and null is always returned, so no image is ever
                        // rejected.
                        InputStream inputStream = null;
                        try {
                            inputStream = getContentResolver().openInputStream(item.getContentUri());
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(inputStream, null, options);
                            // The stream is only closed when opening and decoding succeed. An
                            // IOException is printed and the item is still accepted.
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 屏幕方向
                .thumbnailScale(0.87f) // 缩略图的比例
                .imageEngine(new GlideLoadEngine())// 使用的图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE_PHOTO_ALBUM); // 设置作为标识的请求码
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and cancelled picks, leave url and the image unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && resultCode == RESULT_OK) {
            // Matisse returns local file paths, so url stores a file path rather than a content
            // URI.
            List<String> strings = Matisse.obtainPathResult(data);
            // Only the first path is used, which matches maxSelectable(1). An empty result list
            // changes nothing.
            if (strings.size() > 0) {
                RequestOptions mRequestOptions = new RequestOptions();
                DrawableTransitionOptions mDrawableTransitionOptions = new DrawableTransitionOptions();
                url = strings.get(0);
                Glide.with(mContext)
                        .load(strings.get(0))
                        .apply(mRequestOptions.centerCrop().placeholder(R.mipmap.ic_zw))
                        .transition(mDrawableTransitionOptions.crossFade())
                        .into(ivPic);
            }
        }
    }
}
