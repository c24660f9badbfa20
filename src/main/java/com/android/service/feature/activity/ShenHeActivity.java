/*
 * Shows the review centre: a toolbar with a back arrow over four swipeable tabs, each backed by
 * its own fragment. initView runs once from onCreate after the layout is set, and links a
 * SlidingTabLayout to a ViewPager with the tab titles and fragments.
 */
package com.android.service.feature.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.feature.fragment.ExplainFragment;
import com.android.service.feature.fragment.MaintainFragment;
import com.android.service.feature.fragment.ParamFragment;
import com.android.service.feature.fragment.SpareFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class ShenHeActivity extends BaseActivity {
    private TextView tvTitle;
    private Toolbar toolbar;
    private ViewPager viewpager;
    private SlidingTabLayout tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_shenhe);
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
        tvTitle.setText("审核中心");
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Titles and fragments pair up by index (the second title labels SpareFragment, and so
        // on), so adding a tab needs an entry in both.
        String[] mTitles = {"说明书","备品库","故障库","数据库"};
        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new ExplainFragment());
        mFragments.add(new SpareFragment());
        mFragments.add(new MaintainFragment());
        mFragments.add(new ParamFragment());
        // ViewPager raises any limit below 1 to 1, so the pages beside the current one are still
        // created and kept.
        viewpager.setOffscreenPageLimit(0);
        // Hands the titles, fragments and this activity to the tab layout, which builds the
        // pager's adapter from them and links tab clicks to pages.
        tab.setViewPager(viewpager, mTitles, this, mFragments);
        // Page changes are only logged; the tab layout handles tab selection itself.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                Log.e("OnTabSelectListener", "onPageSelected");
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
