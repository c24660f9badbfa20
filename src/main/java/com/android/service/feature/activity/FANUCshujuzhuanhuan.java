/*
 * Shows two calculator fragments under one toolbar, switched by a sliding tab bar over a
 * ViewPager. initView sets up the toolbar and title, then hands the tab layout the pager, the
 * titles and a new fragment list. 直线轴 maps to ZhixianzhouFragment and 旋转轴 to
 * XuanzhuanzhouFragment.
 */
package com.android.service.feature.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.feature.fragment.XuanzhuanzhouFragment;
import com.android.service.feature.fragment.ZhixianzhouFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * FANUC数据转换: the linear-axis and rotary-axis calculators as two tabs; titles and fragments are
 * matched by position.
 */
public class FANUCshujuzhuanhuan extends BaseActivity {
    private static final String TAG = "FANUCshujuzhuanhuan";
    private TextView tvTitle;
    private Toolbar toolbar;
    private ViewPager viewpager;
    private SlidingTabLayout tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag needs API 23, so the colour and flags are applied only from
        // that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The layout only needs the toolbar, tv_title, tab and viewpager ids that initView looks
        // up.
        setContentView(R.layout.activity_shenhe);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                hideSoft(toolbar);
                onBackPressed();
            }
        });
        tvTitle.setText("FANUC数据转换");
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Titles and fragments must have the same length and order, because the tab at position i
        // shows mFragments.get(i).
        String[] mTitles = {"直线轴", "旋转轴"};
        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new ZhixianzhouFragment());
        mFragments.add(new XuanzhuanzhouFragment());
        // Passing this lets the tab layout build the pager's adapter on this activity's fragment
        // manager.
        tab.setViewPager(viewpager, mTitles, this, mFragments);
    }
}
