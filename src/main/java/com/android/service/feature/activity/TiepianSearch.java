/*
 * Reuses the inherited spare part search, retitled 贴片查询, with 贴片 typed into the query box.
 */
package com.android.service.feature.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;

/**
 * 贴片查询: the spare part search opened on 贴片.
 */
public class TiepianSearch extends BeipinkuSearch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("贴片查询");
        ((EditText) findViewById(R.id.chaxun)).setText("贴片");
        // Runs after super.onCreate has inflated the views, so the search starts at once without a
        // tap.
        findViewById(R.id.search).performClick();
    }
}
