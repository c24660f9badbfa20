/*
 * Shows a fixed information page. The toolbar's back arrow returns through onBackPressed, and the
 * body text is the about_content string resource filled with the app name and the installed
 * version name.
 */
package com.android.service.feature.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;

/**
 * 关于我们: app name, installed version and a short description.
 */
public class AboutUsActivity extends BaseActivity {
    private static final String TAG = "AboutUsActivity";
    private Toolbar toolbar;
    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag exists only from API 23 (M), so the coloured bar with dark
        // icons is applied there; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_text);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("关于我们");
        // The format arguments go in order: the app name first, then the version name from
        // getVersionName().
        tvContent.setText(getString(R.string.about_content, getString(R.string.app_name), getVersionName()));
    }

    /**
     * Reads versionName from this app's own PackageInfo. If the lookup throws
     * NameNotFoundException, it returns an empty string, so the page shows a blank version instead
     * of crashing.
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
