/*
 * Logs a user in with a phone number and an SMS code. Tapping the send-code text checks that a
 * phone number is present and asks BaaS to send a code; an ok response calls sendSmsSuc, which
 * disables the text and starts a 60-second countdown Timer. Tapping the login button checks the
 * phone, the code and the agreement checkbox, then signs in through Auth. On success it copies the
 * returned user's fields into the stored UserInfo, saves it, opens MainActivity and closes itself.
 * The timer is created in onCreate and cancelled in onDestroy.
 */
package com.android.service.feature.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.MainActivity;
import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.minapp.android.sdk.BaaS;
import com.minapp.android.sdk.auth.Auth;
import com.minapp.android.sdk.auth.model.SignInByPhoneRequest;
import com.minapp.android.sdk.model.StatusResp;
import com.minapp.android.sdk.user.User;
import com.minapp.android.sdk.util.BaseCallback;
import com.tang.user.UserInfo;
import com.tang.user.UserInfoManager;
import com.tang.util.AppUtil;
import com.tang.util.GsonUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText editPhone, editPassword, editCode;
    private TextView tvCode, tvxieyi;
    private CheckBox checkBox;
    /**
     * This inner Timer is the CountDownTimer subclass declared below; a single instance is reused
     * for every countdown.
     */
    private Timer timer;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));

            //改变状态栏字体颜色的代码，不要删除
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_login);
        initView();
        initEvent();
    }

    private void initEvent() {
        // 60 * 1000 ms in total with 1000 ms ticks; onTick shows whole seconds, so 45000 ms left
        // is displayed as "45s".
        timer = new Timer(60 * 1000, 1000);
    }

    private void initView() {
        editPhone = findViewById(R.id.edit_phone);
        editPassword = findViewById(R.id.edit_password);
        editCode = findViewById(R.id.edit_code);
        tvCode = findViewById(R.id.tv_send_code);
        checkBox = findViewById(R.id.cb_login);
        tvxieyi = findViewById(R.id.tv_xieyi);
        // A tap on the root layout hides the soft keyboard, so tapping outside the fields
        // dismisses it.
        findViewById(R.id.act_login).setOnClickListener(this);
        btn = findViewById(R.id.btn);
        tvCode.setOnClickListener(this);
        // LinkMovementMethod makes any links inside the agreement text clickable.
        tvxieyi.setMovementMethod(LinkMovementMethod.getInstance());
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.act_login:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.tv_send_code:
                // Repeated quick taps return early, so a double tap does not send two SMS
                // requests.
                if (AppUtil.isFastClick()) {
                    return;
                }
                //发送验证码
                String phone = editPhone.getText().toString();
                // Only emptiness is checked here; the number's format is left to the server.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                BaaS.sendSmsCode(phone, new BaseCallback<StatusResp>() {
                    @Override
                    public void onSuccess(StatusResp object) {
                        // The countdown starts only when the response is ok; a response that is
                        // not ok shows nothing.
                        if (object.isOk()) {
                            showToast("发送成功");
                            sendSmsSuc();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("TAG", "onFailure: " + t.getMessage());
                        showToast(t.getMessage());
                    }
                });
                break;
            case R.id.btn:
                if (AppUtil.isFastClick()) {
                    return;
                }
                String phone1 = editPhone.getText().toString();
                String code = editCode.getText().toString();
                if (TextUtils.isEmpty(phone1)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // The agreement checkbox is checked last, after both fields, so missing input is
                // reported first.
                if (!checkBox.isChecked()) {
                    showToast("请同意《用户服务协议》及《隐私条款》");
                    return;
                }
                Auth.signInByPhoneInBackground(new SignInByPhoneRequest(phone1, code), new BaseCallback<User>() {
                    @Override
                    public void onSuccess(User object) {
                        Log.e("TAG", "onSuccess: " + object.getId());
                        showToast("登陆成功");
                        // The existing UserInfo is reused when present, so fields not set in
                        // either branch keep their stored values.
                        UserInfo user = UserInfoManager.getInstance().getUserInfo();
                        if (user == null) {
                            user = new UserInfo();
                            user.setPhone(object.getPhone());
                            user.setAvatar(object.getAvatar());
                            user.setQianming(user.getQianming());
                            user.setNickname(object.getNickname());
                            user.setId(object.getId());
                            user.setToken(object.getToken());
                        } else {
                            user.setPhone(object.getPhone());
                            user.setAvatar(object.getAvatar());
                            user.setQianming(user.getQianming());
                            user.setNickname(object.getNickname());
                            user.setId(object.getId());
                            user.setToken(object.getToken());
                        }
                        // The user is saved before MainActivity starts, so the next screen can
                        // read the new token and id.
                        UserInfoManager.getInstance().setUserInfo(user);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showToast(t.getMessage());
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    //发送成功后控制
    public void sendSmsSuc() {
        // Disabling clicks blocks another send during the countdown; onFinish makes the text
        // clickable again.
        tvCode.setClickable(false);
        timer.start();
    }

    /**
     * 倒计时 类
     */
    class Timer extends CountDownTimer {
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvCode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.gray_text));
            // The background is removed while counting and restored as bg_blue_8 in onFinish.
            tvCode.setBackground(null);
            tvCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tvCode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.blue_main));
            tvCode.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.bg_blue_8));
            tvCode.setText("获取验证码");
            // This is the only place the send-code text becomes clickable again after a successful
            // send.
            tvCode.setClickable(true);
        }
    }
}
