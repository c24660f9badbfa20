/*
 * Reuses the inherited spare part search, retitled 轴承查询, with 轴承 typed into the query box.
 */
package com.android.service.feature.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;

/**
 * 轴承查询: the spare part search opened on 轴承.
 */
public class ZhouchengSearch extends BeipinkuSearch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("轴承查询");
        ((EditText) findViewById(R.id.chaxun)).setText("轴承");
        // Runs after super.onCreate has inflated the views, so the search starts at once without a
        // tap.
        findViewById(R.id.search).performClick();
    }
}
