/*
 * Two triggers copy the search box into keyword and call initData: the keyboard's send action and
 * the search button. initData runs one OR query over "passwords", rebuilds the shared list from
 * the returned rows and sorts it in place. It then notifies the SortAdapter, which holds that same
 * list. Because the adapter and the tap handler read the same sorted list, a tapped position maps
 * straight to the User whose category and password the dialog shows. The screen opens by running
 * the query with an empty keyword.
 */
package com.android.service.feature.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.adapter.SortAdapter;
import com.android.service.base.BaseActivity;
import com.android.service.model.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.database.query.Where;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Password lookup: rows of table "passwords" whose name or category contains the keyword, sorted
 * by pinyin ("#" last) and grouped by first letter; a tap shows the category and password.
 */
public class MimaSearch extends BaseActivity {
    private static final String TAG = "MimaSearch";
    private EditText chaxun;
    private Button search;
    private Toolbar toolbar;
    private TextView tvTitle;
    private ListView listView;
    /**
     * Empty matches every row, so the screen opens with the whole list.
     */
    private String keyword = "";
    private SortAdapter adapter;
    /**
     * Shared with SortAdapter and the tap handler; only initData's success callback changes it.
     */
    private List<User> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_mimasearch);
        initView();
        initData();
    }

    private void initView() {
        chaxun = (EditText) findViewById(R.id.chaxun);
        search = (Button) findViewById(R.id.search);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("密码查询");
        listView = (ListView) findViewById(R.id.listview);
        // The adapter keeps this same list, so refilling it and notifying is enough.
        adapter = new SortAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can be used directly on list because the adapter displays this list
                // in this same order.
                User user = list.get(position);
                new AlertDialog.Builder(MimaSearch.this)
                        .setTitle(user.getName())
                        .setMessage("类别：" + user.getLeibie() + "\n密码：" + user.getMima())
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
        chaxun.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action starts a search. Returning false leaves the editor's own
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {//搜索按键action
                    keyword = chaxun.getText().toString();
                    initData();
                }
                return false;
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = chaxun.getText().toString();
                initData();
            }
        });
    }

    private void initData() {
        Table table = new Table("passwords");
        Where where1 = new Where();
        Where where2 = new Where();
        // A row matches when its name or its category contains the keyword.
        where1.contains("name", keyword);
        where2.contains("leibie", keyword);
        // A row matches when either condition holds. For example, keyword "wifi" matches a row
        // named "office wifi" and also a row whose category is "wifi".
        Where where = Where.or(where1, where2);
        Query query = new Query();
        // Up to 100000 matching rows come back in one page; no further pages are requested.
        query.limit(100000);
        query.put(where);
        showLoading();

        table.queryInBackground(query, new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> records) {
                hideLoading();
                // Cleared first so that successive searches replace the results instead of adding
                // to them.
                list.clear();
                List<Record> data = records.getObjects();
                for (int i = 0; i < data.size(); i++) {
                    JsonObject json = data.get(i)._getJson();
                    String name = getField(json, "name");
                    // User needs a non-empty name for its first letter.
                    if (!TextUtils.isEmpty(name)) {
                        // A missing category or password becomes "" through getField, so the
                        // dialog still shows both labels.
                        list.add(new User(name, getField(json, "leibie"), getField(json, "mima")));
                    }
                }
                // Sorted after the whole list is filled, so the first-letter groups come out
                // contiguous.
                Collections.sort(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the previous results stay on screen.
                Log.i(TAG, "onFailure: 失败");
                hideLoading();
            }
        });
    }

    /**
     * Turns a missing or JSON-null field into "". Any other value goes through getAsString, so a
     * numeric password such as 1234 becomes "1234".
     */
    private String getField(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
