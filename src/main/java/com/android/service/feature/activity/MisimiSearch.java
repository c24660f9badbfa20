/*
 * Reuses the whole BeipinkuSearch screen, then after super.onCreate has built its views it
 * retitles the screen, prefills the query and clicks the search button, so the filtered results
 * load without any typing.
 */
package com.android.service.feature.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;

/**
 * 米思米查询: the spare part search opened on 米思米.
 */
public class MisimiSearch extends BeipinkuSearch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("米思米查询");
        ((EditText) findViewById(R.id.chaxun)).setText("米思米");
        findViewById(R.id.search).performClick();
    }
}
