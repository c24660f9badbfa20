/*
 * Charges through WeChat Pay for one of three purchase kinds chosen by the "type" extra: "1" a
 * banner entry given as JSON, "2" a MalfunctionBean, "3" a SpecificationBean. initView reads the
 * extras, shows only the matching info panel and sets the amount; initEvent wires the pay button
 * to send a WechatOrder carrying that amount and the "id" extra. onActivityResult reads the
 * outcome for request code SEND_WX_ORDER. On success it posts PayDoneEvent(true) for type 1 or
 * opens the follow-up screen for types 2 and 3, then closes; a failed type 1 payment posts
 * PayDoneEvent(false).
 */
package com.android.service.feature.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.event.PayDoneEvent;
import com.android.service.model.BannerBean;
import com.android.service.model.MalfunctionBean;
import com.android.service.model.SpecificationBean;
import com.minapp.android.sdk.wechat.WechatComponent;
import com.minapp.android.sdk.wechat.WechatNotInitException;
import com.minapp.android.sdk.wechat.WechatOrder;
import com.minapp.android.sdk.wechat.WechatOrderResult;
import com.tang.util.GsonUtil;

import org.greenrobot.eventbus.EventBus;

public class WxPayActivity extends BaseActivity {

    private TextView money;
    private LinearLayout llBanner;
    private TextView tv_b_name;
    private TextView tv_b_phone;
    private TextView tv_company_name;
    private TextView tv_b_content;
    private RadioButton ck_wechat;
    private Button btn_pay;
    private TextView tv_pinpai;
    private TextView tv_xinghao;
    private TextView tv_jianshu;
    private LinearLayout ll_bp_info;
    private LinearLayout ll_book;
    private TextView tv_book_name;
    private TextView tv_leixing;
    private TextView tv_book_xinghao;
    /**
     * Amount charged; it stays 0 when the type matches no branch or the passed bean is null.
     */
    private float sum = 0.00f;
    private MalfunctionBean info;
    private SpecificationBean info2;
    /**
     * Request code sent with the pay call and checked in onActivityResult to pick out the payment
     * result.
     */
    private final int SEND_WX_ORDER = 2;
    /**
     * The code calls equals on this without a null check, so the launching intent must supply
     * "type".
     */
    private String type;
    /**
     * Sent as the order's merchandise record id, so it should be the id of the record being paid
     * for.
     */
    private String id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.act_wx_pay);
        initView();
        initEvent();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);

        toolbar.setNavigationIcon(R.mipmap.ic_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("支付中心");

         money = findViewById(R.id.tv_money);

         llBanner = findViewById(R.id.ll_banner);
         tv_b_name = findViewById(R.id.tv_b_name);
         tv_b_phone = findViewById(R.id.tv_b_phone);
         tv_company_name = findViewById(R.id.tv_company_name);
         tv_b_content = findViewById(R.id.tv_b_content);

         ck_wechat = findViewById(R.id.ck_wechat);
         btn_pay = findViewById(R.id.btn_pay);

         tv_pinpai = findViewById(R.id.tv_pinpai);
         tv_xinghao = findViewById(R.id.tv_xinghao);
         tv_jianshu = findViewById(R.id.tv_jianshu);
         ll_bp_info = findViewById(R.id.ll_bp_info);

         ll_book = findViewById(R.id.ll_book);
         tv_book_name = findViewById(R.id.tv_book_name);
         tv_leixing = findViewById(R.id.tv_leixing);
         tv_book_xinghao = findViewById(R.id.tv_book_xinghao);

         type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
         // Each branch makes exactly one of the three panels visible and hides the other two.
         if(type.equals("1")){
            llBanner.setVisibility(View.VISIBLE);
                ll_bp_info.setVisibility(View.GONE);
                ll_book.setVisibility(View.GONE);
            // Type 1 gets its data as a JSON string under "json" rather than as a Serializable,
            // and has a fixed price.
            BannerBean bean  = GsonUtil.parseJson(getIntent().getStringExtra("json"),BannerBean.class);
            if(bean!=null){
                tv_b_name.setText(bean.getName());
                tv_b_phone.setText(bean.getPhone());
                tv_company_name.setText(bean.getCompanyName());
                tv_b_content.setText(bean.getContent());
            }
            sum = 10.00f;
            // Float concatenation prints one decimal, so 10.00f shows as "10.0元".
            money.setText(sum+"元");
         }else if(type.equals("2")){
                llBanner.setVisibility(View.GONE);
                ll_bp_info.setVisibility(View.VISIBLE);
                ll_book.setVisibility(View.GONE);
             // If "info" is missing the panel stays visible but empty and sum stays 0.
             info  = (MalfunctionBean) getIntent().getSerializableExtra("info");
             if(info!=null){
                 tv_pinpai.setText(info.getBrand());
                 tv_xinghao.setText(info.getModel());
                 tv_jianshu.setText(info.getContent());
                 sum = info.getMoney();
                 money.setText(sum+"元");
             }
        }else if(type.equals("3")){
                 llBanner.setVisibility(View.GONE);
                 ll_bp_info.setVisibility(View.GONE);
                 ll_book.setVisibility(View.VISIBLE);
             // Same "info" key as type 2, but read as a SpecificationBean, matching what
             // SpecificationAct sends.
             info2  = (SpecificationBean) getIntent().getSerializableExtra("info");
             if(info2!=null){
                 tv_book_name.setText(info2.getName());
                 tv_book_xinghao.setText(info2.getModelId());
                 tv_leixing.setText(info2.getType());
                 sum = info2.getMoney();
                 money.setText(sum+"元");
             }
         }
    }



    private void initEvent() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The order uses whatever sum initView left, so a type or bean that set no
                    // price sends 0.
                    WechatOrder order = new WechatOrder(sum, "微信支付");
                    order.setMerchandiseRecordId(id);
                    // The exception thrown when the WeChat component has not been set up is caught
                    // and its stack trace printed, with no toast shown.
                    WechatComponent.pay(order, SEND_WX_ORDER, WxPayActivity.this);
                } catch (WechatNotInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here.
        if (requestCode == SEND_WX_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                WechatOrderResult result = WechatComponent.getOrderResultFromData(data);
                // A non-null exception on the order result means the payment failed even though
                // the result code was OK.
                if (result.getException() != null) {
                    result.getException();
                    showToast("支付失败");
                    // Only type 1 tells listeners about the failure; types 2 and 3 just show the
                    // toast.
                    if(type.equals("1")){
                        EventBus.getDefault().post(new PayDoneEvent(false));
                    }else if(type.equals("2")){
                    }else if(type.equals("3")){
                    }
                } else {
                    result.getOrderInfo();
                    result.getPayResp();
                    showToast("支付成功");
                     if(type.equals("1")){
                         // Type 1 has no follow-up screen; whoever listens for PayDoneEvent
                         // handles the success.
                         EventBus.getDefault().post(new PayDoneEvent(true));
                     }else if(type.equals("2")){
                            if(info!=null) {
                                // Reopens AddMalfunctionAct with the paid record, type 1 and isPay
                                // true.
                                startActivity(new Intent(new Intent(this, AddMalfunctionAct.class)).putExtra("info", info).
                                        putExtra("type", 1).putExtra("isPay", true));
                            }
                     }else if(type.equals("3")){
                        if(info2!=null) {
                            // Opens the paid manual's PDF with its file and id, flagged with isPay
                            // true.
                            startActivity(new Intent(this, RemotePDFActivity.class).putExtra("file", info2.getFile()).
                                    putExtra("id", info2.getId()).putExtra("isPay", true));
                        }
                     }
                }
                // Any RESULT_OK outcome, success or failure, closes this screen.
                finish();
            } else {
                // Any result code other than RESULT_OK is treated as a cancelled payment and keeps
                // the screen open for another try.
                showToast("取消支付");
                // 提示用户（取消支付）
            }
        }
    }

}
