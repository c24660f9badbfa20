/*
 * Fills in 齿轮比 once CanshuSearch is set up. performClick runs the parent's search handler, which
 * copies that text into keyword and queries at once.
 */
package com.android.service.feature.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.R;

/**
 * 齿轮比查询: the parameter search opened on 齿轮比.
 */
public class ChilunbiSearch extends CanshuSearch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("齿轮比查询");
        ((EditText) findViewById(R.id.chaxun)).setText("齿轮比");
        findViewById(R.id.search).performClick();
    }
}
