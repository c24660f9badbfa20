/*
 * Computes a rotary-axis result from a driving-wheel and a driven-wheel number and a chosen
 * coefficient, then shows that result and its reduction as a fraction over 1000000. onViewCreated
 * registers with EventBus and calls initEvevt, which looks up the views and attaches the
 * listeners. A radio-button click stores the coefficient in a field. The calculate button, or the
 * Send key on the driven-wheel box, runs initData, which reads that field. Until a radio button
 * has been clicked the coefficient stays 0.0, and initData then leaves every output box unchanged.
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

public class XuanzhuanzhouFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "XuanzhuanzhouFragment";

    private View view1;
    private RadioButton radiobutton1, radiobutton2, radiobutton3;
    private RadioGroup rg;
    private EditText edittext1, edittext2, edittext3, edittext4, edittext5;
    private Button btnCalculate;
    /**
     * Holds 0.001, 0.0005 or 0.0001 after a radio click; zero means no choice has been made yet,
     * and initData then does nothing.
     */
    private Double coefficient = 0.0;
    /**
     * After each calculation these hold the divisor and the reduced numerator. The field gcd
     * shares its name with the static method, but gcd(1000000, w) with arguments always resolves
     * to the method.
     */
    long gcd, n;
    String text1, text5;// 主动轮，被动轮


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_xuanzhuan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so each registration is paired with
        // exactly one removal; a view made again for the same fragment keeps it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initEvevt();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpecificationEvent specificationEvent) {

    }

    private void initEvevt() {
        // The lookups search the activity's whole window, not just this fragment's view, so these
        // ids must not clash with those of other fragments there; the sibling fragment uses
        // RadioButton1 to RadioButton3 for that reason.
        radiobutton1 = (RadioButton) getActivity().findViewById(R.id.RadioButton4);
        radiobutton2 = (RadioButton) getActivity().findViewById(R.id.RadioButton5);
        radiobutton3 = (RadioButton) getActivity().findViewById(R.id.RadioButton6);
        view1 = getActivity().findViewById(R.id.frag_xuanzhuan);
        //radiobutton隐藏键盘 实现监听
        radiobutton1.setOnClickListener(this);
        radiobutton2.setOnClickListener(this);
        radiobutton3.setOnClickListener(this);
        view1.setOnClickListener(this);

        //获取单选的中心
        rg = (RadioGroup) getActivity().findViewById(R.id.rgx);
        // 获取各种编辑框
        edittext1 = (EditText) getActivity().findViewById(R.id.EditText6);
        edittext2 = (EditText) getActivity().findViewById(R.id.EditText7);
        edittext3 = (EditText) getActivity().findViewById(R.id.EditText8);
        edittext4 = (EditText) getActivity().findViewById(R.id.EditText9);
        edittext5 = (EditText) getActivity().findViewById(R.id.EditText5);
        // 计算按钮
        btnCalculate = (Button) getActivity().findViewById(R.id.jisuanx);
        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        //点击键盘发送键再计算得出结果
        edittext5.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    initData();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // of Send still runs after the calculation.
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
            case R.id.RadioButton4:
                coefficient = 0.001;
                break;
            case R.id.RadioButton5:
                coefficient = 0.0005;
                break;
            case R.id.RadioButton6:
                coefficient = 0.0001;
                break;
            case R.id.frag_xuanzhuan:
                InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(),0);
                break;
        }
        // Runs after every click, including the blank-area click, so the log shows the coefficient
        // currently in force.
        Log.e(TAG, "onSuccess: " + coefficient);
    }


    // 求两个数的最大公约数
    public static long gcd(long m, long n) {
        // Euclid's algorithm; for example gcd(1000000, 360) steps through 360, 280, 80, 40 and
        // returns 40.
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
     * (主动轮转速*360)/被动轮转速/系数
     */
    private void initData() {
        // 最大公约数和导程
        gcd = 0;// 最大公约数
        n = 0;// 单个角度螺距
        text1 = edittext1.getText().toString();
        text5 = edittext5.getText().toString();
        Log.e(TAG, "onSuccess: " + text1);
        Log.e(TAG, "onSuccess: " + text5);
        // The single & evaluates all three tests, which is harmless here. Both texts must be plain
        // integers that fit in a long, because Long.parseLong throws on anything else.
        if (coefficient != 0 & text1.length() != 0 & text5.length() != 0) {
            Long d = Long.parseLong(text1); // 主动轮
            Long e = Long.parseLong(text5); // 被动轮
            Log.e(TAG, "onSuccess: " + d);
            Log.e(TAG, "onSuccess: " + e);
            // for example d=1, e=7, coefficient=0.001 gives 51428.57, rounded to 51429.
            double c = d * 360.0 / e / coefficient;// 导程
            long w = Math.round(c); // 根据四舍五入
            Log.e(TAG, "onSuccess: " + c);
            edittext4.setText(String.valueOf(w));

            // 求最大公约数
            if (w != 0 && (1000000 % w == 0 || w % 1000000 == 0)) {
                gcd = (1000000 > w ? w : 1000000);
            } else {
                // For example, w=360000 (d=1, e=1, coefficient 0.001) gives gcd 40000. For w=0 the
                // loop never runs and 1000000 is returned, so the outputs become 0 and 1.
                gcd = gcd(1000000, w);
            }
            // n over m is w/1000000 in lowest terms; 360000 gives 9 in edittext2 and 25 in
            // edittext3.
            n = w / gcd;
            long m = 1000000 / gcd;
            edittext2.setText(String.valueOf(n));
            edittext3.setText(String.valueOf(m));
        }
    }
}
