/*
 * Edits the signed-in user's profile: avatar, nickname and signature. On create it reads the
 * cached UserInfo and builds a Record for that user's row in _userprofile, then fills the form
 * from the cache. Tapping the avatar requests storage and camera permissions and then opens the
 * Matisse picker. A chosen image is previewed at once and uploaded on a background thread, which
 * leaves its server path in url. Save writes the nickname to the record; when that succeeds, it
 * copies url and the two fields into UserInfo, posts SettingEvent and finishes.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.event.SettingEvent;
import com.android.service.widget.GlideCircleTransform;
import com.android.service.widget.GlideLoadEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.storage.CloudFile;
import com.minapp.android.sdk.storage.Storage;
import com.minapp.android.sdk.util.BaseCallback;
import com.tang.user.UserInfo;
import com.tang.user.UserInfoManager;
import com.tang.util.AppUtil;
import com.tang.util.FileUtil;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";
    private ImageView ivAvater;
    private RelativeLayout rlAvatar;
    private TextView tvName,tvTitle;
    private EditText editName,editQianming;
    private Button btnSave;
    private Toolbar toolbar;
    /**
     * Request code passed to Matisse.forResult and checked in onActivityResult to recognise the
     * picker's result.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;
    private RxPermissions rxPermissions;
    private CloudFile avatar;
    private UserInfo userInfo;
    private Record record;
    /**
     * Requested together before the picker opens, because the picker offers camera capture as well
     * as the album.
     */
    private static final String[] permissionsGroup = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so the tinted bar with dark icons is
        // set only there; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_setting);
        // Profile cached by UserInfoManager; its id selects the server row, and the same object is
        // updated and stored back after a successful save.
        userInfo = UserInfoManager.getInstance().getUserInfo();

        Table table = new Table("_userprofile");
        // Record for this user's row, built from the id alone; the save button puts the nickname
        // into it and saves it.
        record = table.fetchWithoutData(userInfo.getId());

        initView();
    }
    private void initView() {
        toolbar =(Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("个人信息");

        tvName = (TextView) findViewById(R.id.tv_name);
        rlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        ivAvater = (ImageView) findViewById(R.id.iv_avater);
        editName = (EditText) findViewById(R.id.edit_name);
        editQianming = (EditText) findViewById(R.id.edit_qianming);
        btnSave = (Button) findViewById(R.id.btn_save);

        rxPermissions = new RxPermissions(this);
        rlAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while AppUtil.isFastClick reports true, so a quick double tap does
                // not start two permission requests and two pickers.
                if(!AppUtil.isFastClick()){
                    // RxPermissions emits one Boolean for the whole group, true only when every
                    // permission in permissionsGroup is granted.
                    rxPermissions.request(permissionsGroup).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                imagePick();
                            }else {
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
                // Only the nickname goes to the server record; the avatar and signature are stored
                // only in the local UserInfo in onSuccess.
                record.put("nickname",editName.getText().toString());
                record.saveInBackground(new BaseCallback<Record>() {
                    @Override
                    public void onSuccess(Record record) {
                        // url holds either the avatar loaded at start or the uploaded file's
                        // address of a newly picked image.
                        userInfo.setAvatar(url);
                        userInfo.setNickname(editName.getText().toString());
                        userInfo.setQianming(editQianming.getText().toString());
                        // Stores the changed profile back so later getUserInfo calls return the
                        // new values.
                        UserInfoManager.getInstance().setUserInfo(userInfo);
                        showToast("保存成功");
                        // Posted before finish so screens subscribed to SettingEvent can reload
                        // the profile.
                        EventBus.getDefault().post(new SettingEvent());
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                        Log.e(TAG, "onFailure: "+throwable.getMessage());
                        // On failure the screen stays open and the cached profile is left
                        // unchanged.
                        showToast("保存失败");
                    }
                });
            }
        });

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();

        RequestOptions options = new RequestOptions();
        DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
        // Seeds url with the current avatar so that saving without picking a new image keeps it.
        url = userInfo.getAvatar();
        Glide.with(mContext)
                .load(userInfo.getAvatar())
                .apply(options.transform(new GlideCircleTransform()).placeholder(R.drawable.ic_avater_zw))
                .transition(transitionOptions.crossFade())
                .into(ivAvater);
        editName.setText(userInfo.getNickname());
        editQianming.setText(userInfo.getQianming());

    }

    private void imagePick() {
        // maxSelectable(1) means the returned path list holds at most one entry; the
        // CaptureStrategy authority is used for the file a camera capture writes.
        Matisse.from(SettingActivity.this)
                .choose(MimeType.ofImage(), false)//图片类型
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.android.service"))
                .theme(R.style.Matisse_Dracula)
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//最大选择数量为1
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        // Anonymous HashSet subclass whose initializer adds PNG, so this filter
                        // applies to PNG items.
                        return new HashSet<MimeType>(){{
                            add(MimeType.PNG);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {


                        InputStream inputStream = null;
                        try {
                            // With inJustDecodeBounds set, decodeStream only fills options with
                            // the image's width and height and allocates no pixels; the stream is
                            // closed afterwards.
                            inputStream =  getContentResolver().openInputStream(item.getContentUri());
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            //仅仅解码边缘区域
                            options.inJustDecodeBounds = true;
                            // 解码一张图片不去载入内存
                            BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // A null IncapableCause tells Matisse the item is selectable, so every
                        // item passes this filter.
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())//图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
    }

    /**
     * Written on the main thread and read by the upload thread started in onActivityResult, which
     * then sets it to the uploaded file's address.
     */
    private String url = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to this screen's picker request and only when the user confirmed a choice; a
        // cancel leaves everything as it was.
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && resultCode == RESULT_OK) {
            // Local file paths of the chosen images; because only one can be selected, only index
            // 0 is used.
            List<String> result = Matisse.obtainPathResult(data);
            if(result.size()>0){
                RequestOptions options = new RequestOptions();
                DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                Log.e(TAG, "onActivityResult: "+result.get(0) );
                // url briefly holds the local path, which the upload thread reads before replacing
                // it.
                url=result.get(0);
                showLoading();
                // Storage.uploadFile returns the CloudFile directly and blocks, so it runs on its
                // own thread; the loading indicator shown above is hidden on both outcomes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        File file = new File(url);
                        try {
                            // Uploads the file's bytes under the file's own name; avatar keeps the
                            // returned CloudFile.
                            avatar = Storage.uploadFile(
                                    file.getName(),
                                    "YOUR_FILE_CATEGORY_ID",
                                    FileUtil.toByteArray(url)
                            );
                            url = avatar.getPath();
                            hideLoading();
                        } catch (Exception e) {
                            Log.d(TAG,e.getMessage(),e);
                            // The picked file never reached the server, so saving keeps the avatar
                            // loaded at start.
                            url = userInfo.getAvatar();
                            hideLoading();
                        }
                    }
                }).start();

                // Shows the local image right away, while the upload is still running and whatever
                // its outcome.
                Glide.with(mContext)
                        .load(result.get(0))
                        .apply(options.transform(new GlideCircleTransform()).placeholder(R.drawable.ic_avater_zw))
                        .transition(transitionOptions.crossFade())
                        .into(ivAvater);
            }
        }

    }


}
