/*
 * Hosts the app's five-tab main screen: initView wires each bottom radio button to onClick,
 * initEvent builds the fragments in the same index order as resId, and switchFragment hides the
 * current tab and shows or adds the chosen one in frame_content. Each tab fragment is created once
 * and afterwards only hidden and shown, so its state survives tab changes. The back key is routed
 * through exit, which needs two presses within two seconds to close the app.
 */
package com.android.service;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.service.base.BaseActivity;
import com.android.service.feature.fragment.BeipinFragment;
import com.android.service.feature.fragment.GongjuFragment;
import com.android.service.feature.fragment.MineFragment;
import com.android.service.feature.fragment.ShouyeFragment;
import com.android.service.feature.fragment.WeixiuFragment;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private FragmentTransaction ft;
    private FrameLayout frameContent;
    private RadioGroup rgGroup;
    private RadioButton rbShouye, rbWeixiu, rbBeipin, rbMine, rbGongju;
    /**
     * Radio button ids indexed by tab, matching the order in which initEvent adds fragments (0
     * Shouye, 1 Weixiu, 2 Beipin, 3 Mine, 4 Gongju).
     */
    private int[] resId = {R.id.rb_shouye, R.id.rb_weixiu, R.id.rb_beipin, R.id.rb_mine, R.id.rb_gongju};
    private int position = 0;
    /**
     * Time of the last back press; starting at 0 makes the first press always land in the toast
     * branch of exit.
     */
    private Long exitTime = 0L;
    private ArrayList<Fragment> fragments;
    private Fragment currentFragment;
    int tab_number = 0;//记录初始位置，如果是别的界面需要是哪个界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Android M and later the status bar is tinted and switched to dark icons, a flag that
        // older versions lack.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.blue_main)); //设置状态栏颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_main);
        // initView must run before initEvent, which uses rgGroup to check the first tab.
        initView();
        initEvent();
    }

    private void initView() {
        frameContent = (FrameLayout) findViewById(R.id.frame_content);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rbShouye = (RadioButton) findViewById(R.id.rb_shouye);
        rbWeixiu = (RadioButton) findViewById(R.id.rb_weixiu);
        rbBeipin = (RadioButton) findViewById(R.id.rb_beipin);
        rbMine = (RadioButton) findViewById(R.id.rb_mine);
        rbGongju = (RadioButton) findViewById(R.id.rb_gongju);
        rbShouye.setOnClickListener(this);
        rbWeixiu.setOnClickListener(this);
        rbBeipin.setOnClickListener(this);
        rbMine.setOnClickListener(this);
        rbGongju.setOnClickListener(this);
    }

    private void initEvent() {
        fragments = new ArrayList<>();
        fragments.add(0, new ShouyeFragment());
        fragments.add(1, new WeixiuFragment());
        fragments.add(2, new BeipinFragment());
        fragments.add(3, new MineFragment());
        fragments.add(4, new GongjuFragment());
        rgGroup.check(resId[this.position]);
        switchFragment(tab_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_shouye:
                // Each case records the tab index so setInitView can later re-check the matching
                // button.
                tab_number = 0;
                switchFragment(0);
                break;
            case R.id.rb_weixiu:
                tab_number = 1;
                switchFragment(1);
                break;

            case R.id.rb_beipin:
                tab_number = 2;
                switchFragment(2);
                break;

            case R.id.rb_mine:
                tab_number = 3;
                switchFragment(3);
                break;
            case R.id.rb_gongju:
                tab_number = 4;
                switchFragment(4);
                break;
        }
    }

    /**
     * Example: the first call with 0 has no current fragment and finds no tag, so Shouye is added;
     * a call with 2 hides Shouye and adds Beipin; calling 0 again hides Beipin, finds Shouye by
     * its class-name tag and only shows it.
     */
    private void switchFragment(int index) {
        this.position = index;
        rgGroup.check(resId[this.position]);
        ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // A fragment the FragmentManager already holds under this class-name tag, such as one it
        // restored, is reused instead of the new instance from the list, so no second copy is
        // added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragments.get(index).getClass().getName());
        if (fragment == null) {
            fragment = fragments.get(index);
        }
        currentFragment = fragment;
        if (!fragment.isAdded()) {
            ft.add(R.id.frame_content, fragment, fragment.getClass().getName());
        } else {
            ft.show(fragment);
        }
        // Allowing state loss keeps the commit from throwing when it runs after the activity's
        // state has been saved.
        ft.commitAllowingStateLoss();
    }

    public void setInitView() {
        // tab_number only takes values 0 to 4; any other value leaves every button unchanged.
        if (tab_number == 0) {
            rbShouye.setChecked(true);
        }
        if (tab_number == 1) {
            rbWeixiu.setChecked(true);
        }
        if (tab_number == 2) {
            rbBeipin.setChecked(true);
        }
        if (tab_number == 3) {
            rbMine.setChecked(true);
        }
        if (tab_number == 4) {
            rbGongju.setChecked(true);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is consumed; repeats from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Example: a press at time t shows the toast and stores t; another at t+1500 ms (not over
        // 2000) finishes and ends the process, while one at t+2500 ms shows the toast again and
        // resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出应用");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
