/*
 * Shows the signed-in user's profile (name, avatar and signature) above a menu of entries that
 * each open another activity, plus a logout button. onViewCreated registers with EventBus, binds
 * views and listeners in initView, then fills the profile through initUser. A SettingEvent rerun
 * of initUser on the main thread keeps the header in step with later profile changes. Every tap
 * goes through one onClick switch, and the fragment stays registered until onDestroy.
 */
package com.android.service.feature.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseFragment;
import com.android.service.event.SettingEvent;
import com.android.service.feature.activity.AboutUsActivity;
import com.android.service.feature.activity.GuanggaoActivity;
import com.android.service.feature.activity.LoginActivity;
import com.android.service.feature.activity.MaterialActivity;
import com.android.service.feature.activity.MyBeipinActivity;
import com.android.service.feature.activity.MyDeviceActivity;
import com.android.service.feature.activity.MyWeixiuActivity;
import com.android.service.feature.activity.SettingActivity;
import com.android.service.feature.activity.ShenHeActivity;
import com.android.service.feature.activity.ShengjiActivity;
import com.android.service.feature.activity.WanfaActivity;
import com.android.service.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.tang.user.UserInfo;
import com.tang.user.UserInfoManager;
import com.tang.util.AppUtil;
import com.tang.util.DialogUtil;
import com.tang.util.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private View viewShenhe;
    /**
     * Shared by every menu click, and each click assigns a fresh Intent before starting it, so
     * nothing carries over from one click to the next.
     */
    private Intent intent;
    private ImageView ivAvater;
    private TextView tvName,tvguanggao, tvQianming, tvShenhe, tvShebei, tvWeixiu, tvBeipin, tvZiliao, tvCreate, tvshengji, tvwanfa;
    private ImageButton ibSetting;
    private Button btnGoout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered only in onDestroy, so a view recreated without
        // destroying the fragment keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initView();
        initEvent();
    }

    private void initView() {
        // Views are looked up in the whole activity hierarchy rather than the fragment's own view,
        // so these ids must be unique among all layouts shown in that activity. The lookups also
        // need the fragment view to be attached, as it is by the time onViewCreated runs.
        ivAvater = getActivity().findViewById(R.id.iv_avater);
        tvguanggao = getActivity().findViewById(R.id.tv_guanggao);
        tvName = getActivity().findViewById(R.id.tv_nick_name);
        ibSetting = getActivity().findViewById(R.id.ib_setting);
        tvShenhe = getActivity().findViewById(R.id.tv_shenhe);
        viewShenhe= getActivity().findViewById(R.id.view_shenhe);
        tvShebei = getActivity().findViewById(R.id.tv_shebei);
        tvWeixiu = getActivity().findViewById(R.id.tv_weixiu);
        tvBeipin = getActivity().findViewById(R.id.tv_beipin);
        tvZiliao = getActivity().findViewById(R.id.tv_ziliao);
        tvCreate = getActivity().findViewById(R.id.tv_create);
        tvQianming = getActivity().findViewById(R.id.tv_qianming);
        btnGoout = getActivity().findViewById(R.id.btn_goout);
        tvshengji = getActivity().findViewById(R.id.tv_shengji);
        tvwanfa = getActivity().findViewById(R.id.tv_wanfa);
        // All clickable entries share this fragment as their listener, so a new entry needs both a
        // setOnClickListener call here and a case in onClick, or its taps do nothing.
        ibSetting.setOnClickListener(this);
        tvShenhe.setOnClickListener(this);
        tvShebei.setOnClickListener(this);
        tvWeixiu.setOnClickListener(this);
        tvBeipin.setOnClickListener(this);
        tvZiliao.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
        tvshengji.setOnClickListener(this);
        tvwanfa.setOnClickListener(this);
        tvguanggao.setOnClickListener(this);
        btnGoout.setOnClickListener(this);
        // The audit entry is only shown to these accounts
        if (UserInfoManager.getInstance().getUserInfo() != null && Arrays.asList(("13800000001,13800000002").split(",")).contains(UserInfoManager.getInstance().getUserInfo().getPhone())){
            tvShenhe.setVisibility(View.VISIBLE);
            viewShenhe.setVisibility(View.VISIBLE);
        }

    }

    private void initEvent() {
        initUser();
    }

    private void initUser() {
        // With no signed-in user the header is left as the layout or the previous call set it.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (null != userInfo) {
            // TextUtils.isEmpty treats null and "" alike, so a missing or blank nickname falls
            // back to the phone number.
            tvName.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getPhone() : userInfo.getNickname());
            RequestOptions options = new RequestOptions();
            DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
            // Glide loads the avatar asynchronously and crops it to a circle with
            // GlideCircleTransform. It shows ic_avater_zw while loading and cross-fades the loaded
            // image in.
            Glide.with(mContext).load(userInfo.getAvatar()).apply(
                    options.transform(new GlideCircleTransform()).placeholder(R.drawable.ic_avater_zw)).transition(transitionOptions.crossFade()).into(ivAvater);
            // A missing or empty signature is replaced by a fixed placeholder sentence.
            tvQianming.setText(TextUtils.isEmpty(userInfo.getQianming())?"这个家伙很懒，什么也没有留下～～":userInfo.getQianming());
        }
    }

    @Override
    public void onClick(View v) {
        // Every case ignores the tap when AppUtil.isFastClick returns true; otherwise it starts
        // the activity mapped to that view id.
        switch (v.getId()) {
            case R.id.tv_shengji:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), ShengjiActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_guanggao:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), GuanggaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_wanfa:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), WanfaActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_shenhe:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), ShenHeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ib_setting:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), SettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_shebei:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), MyDeviceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_weixiu:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), MyWeixiuActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_beipin:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), MyBeipinActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_ziliao:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), MaterialActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_create:
                if (!AppUtil.isFastClick()) {
                    intent = new Intent(getContext(), AboutUsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_goout:
                if (!AppUtil.isFastClick()) {
                    // Logout asks for confirmation first, and only the positive button changes any
                    // state.
                    showAlertDialog("", "确定要退出?", new DialogUtil.DialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog) {
                            dialog.dismiss();
                            // Stores isLogin as false through SPUtil before leaving, so the stored
                            // login state is already cleared when the login screen opens.
                            SPUtil.put(getContext(), "isLogin", false);
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK makes
                            // LoginActivity the root of a fresh task and clears the activities
                            // that were in it, so Back from the login screen cannot return here.
                            // Finishing the host activity afterwards ends it explicitly as well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog) {
                            // Cancelling only closes the dialog, and the user stays signed in.
                            dialog.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onViewCreated, this stops SettingEvent deliveries once
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingEvent event) {
        initUser();
    }
}
