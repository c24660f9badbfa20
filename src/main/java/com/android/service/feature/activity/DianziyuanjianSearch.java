/*
 * Sets its own title and the text 电子元件 after super.onCreate has built the views. performClick then
 * starts the search on open, the same way a tap would.
 */
package com.android.service.feature.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;

/**
 * 电子元件查询: the spare part search opened on 电子元件.
 */
public class DianziyuanjianSearch extends BeipinkuSearch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("电子元件查询");
        ((EditText) findViewById(R.id.chaxun)).setText("电子元件");
        findViewById(R.id.search).performClick();
    }
}
