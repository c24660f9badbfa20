/*
 * Computes a linear-axis result from a diameter and a chosen coefficient, then shows it both
 * rounded and reduced as a fraction over 1000000. Setup follows the same order as the rotary
 * screen: inflate the layout, register with EventBus, then wire the views in initEvevt. Radio
 * clicks set the shared coefficient field. The calculate button or the Send key on the diameter
 * box then runs initData. With no radio clicked the coefficient is 0 and nothing is computed.
 */
package com.android.service.feature.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseFragment;
import com.android.service.event.SpecificationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZhixianzhouFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ZhixianzhouFragment";

    private View view1;
    private RadioButton radiobutton1, radiobutton2, radiobutton3;
    private RadioGroup rg;
    private EditText edittext1, edittext2, edittext3, edittext4;
    private Button btnCalculate;
    /**
     * Zero until RadioButton1, RadioButton2 or RadioButton3 is clicked; initData skips all work
     * while it is zero.
     */
    private Double coefficient = 0.0;
    long gcd, n;
    String text;// 直径


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_zhixian, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check stops a second onViewCreated on the same instance from
        // registering twice, which EventBus would refuse with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initEvevt();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpecificationEvent specificationEvent) {
    }

    private void initEvevt() {
        // These ids are searched in the whole activity window and are kept distinct from the
        // rotary fragment's ids (RadioButton4 to RadioButton6, EditText5 to EditText9).
        radiobutton1 = (RadioButton) getActivity().findViewById(R.id.RadioButton1);
        radiobutton2 = (RadioButton) getActivity().findViewById(R.id.RadioButton2);
        radiobutton3 = (RadioButton) getActivity().findViewById(R.id.RadioButton3);
        view1 = getActivity().findViewById(R.id.frag_zhixian);
        //radiobutton隐藏键盘 实现监听
        radiobutton1.setOnClickListener(this);
        radiobutton2.setOnClickListener(this);
        radiobutton3.setOnClickListener(this);
        view1.setOnClickListener(this);

        //获取单选的中心
        rg = (RadioGroup) getActivity().findViewById(R.id.rg);
        // 获取各种编辑框
        edittext1 = (EditText) getActivity().findViewById(R.id.EditText1);
        edittext2 = (EditText) getActivity().findViewById(R.id.EditText2);
        edittext3 = (EditText) getActivity().findViewById(R.id.EditText3);
        edittext4 = (EditText) getActivity().findViewById(R.id.EditText4);
        // 计算按钮
        btnCalculate = (Button) getActivity().findViewById(R.id.jisuan);
        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        //点击键盘发送键再计算得出结果
        edittext1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    initData();
                }
                // Not consuming the action lets the editor's default Send handling continue.
                return false;
            }

        });
    }

    //解绑定eventbus
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击RadioButton设置系数，点击空白处隐藏键盘
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RadioButton1:
                coefficient = 0.001;
                break;
            case R.id.RadioButton2:
                coefficient = 0.0005;
                break;
            case R.id.RadioButton3:
                coefficient = 0.0001;
                break;
            case R.id.frag_zhixian:
                InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(),0);
                break;
        }
        Log.e(TAG, "onSuccess: " + coefficient);
    }


    // 求最大公约数
    public static long gcd(long m, long n) {
        // Euclid's algorithm; gcd(1000000, 12000) returns 4000.
        long temp;
        while (n != 0) {
            temp = m;
            m = n;
            n = temp % n;
        }
        return m;
    }


    /**
     * 计算逻辑
     * Math.round(直径/系数)
     */
    private void initData() {
        // 最大公约数和导程
        gcd = 0;// 最大公约数
        n = 0;// 单个角度螺距
        text = edittext1.getText().toString();
        // The diameter text must be an integer that fits in a long, or Long.parseLong throws. When
        // the text is empty, every output box keeps its old value.
        if (coefficient != 0 & text.length() != 0) {
            Long d = Long.parseLong(text);
            // The long diameter is divided as a double. For example, 12 / 0.001 = 12000, and 7 /
            // 0.0005 = 14000.
            long c = Math.round(d / coefficient);// 导程
            edittext4.setText(String.valueOf(c));

            // 求最大公约数
            if (c != 0 && (1000000 % c == 0 || c % 1000000 == 0)) {
                gcd = (1000000 > c ? c : 1000000);
            } else {
                gcd = gcd(1000000, c);
            }
            // c over 1000000 in lowest terms; c=12000 with divisor 4000 shows 3 and 250.
            n = c / gcd;
            long m = 1000000 / gcd;
            edittext2.setText(String.valueOf(n));
            edittext3.setText(String.valueOf(m));
        }
    }
}
