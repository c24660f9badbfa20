/*
 * Sets its own title and the text 插头 after super.onCreate has built the views. performClick then
 * runs the search button's handler at once.
 */
package com.android.service.feature.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;

/**
 * 插头查询: the spare part search opened on 插头.
 */
public class ChatouSearch extends BeipinkuSearch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("插头查询");
        ((EditText) findViewById(R.id.chaxun)).setText("插头");
        findViewById(R.id.search).performClick();
    }
}
