/*
 * Full-screen image viewer started by an intent carrying a list of image addresses under imgs,
 * optional captions under contents and a start position under index. A ViewPager shows the images
 * through AdapterViewpager. A one-based counter, plus a caption when captions exist, follows
 * whichever page is current.
 */
package com.android.service.feature.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.AdapterViewpager;
import com.android.service.base.BaseActivity;

import java.util.ArrayList;

public class ShowImgActivity extends BaseActivity {
    ViewPager viewpageer;
    TextView tvIndex, tvContent;
    private ArrayList<String> imags;
    private ArrayList<String> contents;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_show_image);
        initView();
    }

    protected void initView() {
        // Without imgs the activity closes at once, and the else branch keeps the views from being
        // set up.
        if (!getIntent().hasExtra("imgs")){
            finish();
        }else {
            imags = getIntent().getStringArrayListExtra("imgs");
            if(getIntent().hasExtra("contents")){
                contents = getIntent().getStringArrayListExtra("contents");
            }

            // Starts at the first image when no index is passed.
            index = getIntent().getIntExtra("index", 0);
            viewpageer = (ViewPager) findViewById(R.id.viewpageer);
            tvIndex = (TextView) findViewById(R.id.tvIndex);
            tvContent=(TextView) findViewById(R.id.tv_content);
            AdapterViewpager adapterViewpager = new AdapterViewpager(imags);
            viewpageer.setAdapter(adapterViewpager);
            viewpageer.setCurrentItem(index);
            // The counter is one-based: index 2 of five images shows 3/5.
            tvIndex.setText((index + 1) + "/" + imags.size());
            // Captions match images by position, so contents needs an entry for every page that
            // can be shown; the caption view stays hidden when the list is missing or empty.
            if (contents != null && contents.size() > 0) {
                tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(contents.get(index));
                }
                viewpageer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps index in step with the visible page, since the counter and caption
                        // are rebuilt from it.
                        index = position;
                        tvIndex.setText((index + 1) + "/" + imags.size());
                        if (contents != null && contents.size() > 0) {
                            tvContent.setText(contents.get(index));
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

        }


    }
}
