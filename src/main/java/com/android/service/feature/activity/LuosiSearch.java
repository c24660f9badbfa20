/*
 * Builds a screw designation from four spinner choices (type, size, length, material) and writes
 * it into an EditText. Each spinner listener stores its item in a field and calls showModel, which
 * joins all four fields, so fields not yet chosen show their placeholder. Choosing a type also
 * swaps the picture and adds a standard label line. The size listener warns about three small
 * sizes when the countersunk type is selected. onDestroy unregisters from EventBus.
 */
package com.android.service.feature.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseActivity;
import com.android.service.event.ParamEvent;
import com.android.service.utils.XToastUtils;
import com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuosiSearch extends BaseActivity {

    /**
     * Every field starts with the same placeholder, which showModel prints until the matching
     * spinner is used. type keeps the plain item, while typeWithStandard may carry a second line.
     */
    String type = "待选择", size = "待选择", length = "待选择", material = "待选择", typeWithStandard = "待选择";
    private  static  final String TAG ="LuosiSearch" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_main));

            //改变状态栏字体颜色的代码，不要删除
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_luosisearch);
        initView();
    }

    private void showModel() {
        EditText editText = findViewById(R.id.EditText11);
        // For example, 内六角圆柱头螺丝, M6, 20 and 不锈钢 give "内六角圆柱头螺丝\n(GB/T 70.1-2008)\nM6 X 20-不锈钢",
        // which is three lines because typeWithStandard contains a newline.
        editText.setText(typeWithStandard + "\n" + size + " X " + length + "-" + material);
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
        tvTitle.setText("国标螺丝型号查询");

        // 初始化控件
        final ImageView imageView = (ImageView) findViewById(R.id.imageview);
        final MaterialSpinner spinner = (MaterialSpinner) findViewById(R.id.ms_custom1);
        MaterialSpinner spinner2 = (MaterialSpinner) findViewById(R.id.ms_custom2);
        MaterialSpinner spinner3 = (MaterialSpinner) findViewById(R.id.ms_custom3);
        MaterialSpinner spinner4 = (MaterialSpinner) findViewById(R.id.ms_custom4);
        // 设置数据源
        spinner.setItems("请选择", "内六角沉头螺丝", "内六角圆柱头螺丝", "内六角平圆头螺丝", "六角法兰螺栓 粗杆 (F 标准型)", "内六角凹端顶丝", "开槽锥端顶丝", "十字槽盘头螺钉(H型槽)", "4.8级十字槽沉头螺钉(H型槽)");
        spinner2.setItems("请选择", "M1.6", "M2", "M2.5", "M3", "M4", "M5", "M6", "M8", "M10", "M12", "M14", "M16", "M20", "M24", "M30", "M36", "M42", "M48", "M56", "M64");
        spinner3.setItems("请选择", "1.6", "1.8", "2", "2.5", "3", "4", "5", "6", "8", "10", "12", "14", "15", "16", "18", "20", "22", "25", "28", "30");
        spinner4.setItems("请选择", "碳钢", "不锈钢", "铜合金", "铝合金", "钛合金", "特种合金", "非金属");

        // 设置Item点击监听事件
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                type = item;
                // typeWithStandard is reset to the plain item first, so choosing the prompt drops
                // an earlier standard line; the picture then keeps its previous image.
                typeWithStandard = item;
                if (item.equals("内六角沉头螺丝")) {
                    imageView.setImageResource(R.mipmap.neiliujiaochentou);
                    // type is already set to item here, so the label is built from the newly
                    // chosen name.
                    typeWithStandard = type + "\n(GB/T 70.3-2008)";
                } else if (item.equals("内六角圆柱头螺丝")){
                    imageView.setImageResource(R.mipmap.neiliuyuan);
                    typeWithStandard = type + "\n(GB/T 70.1-2008)";
                }else if (item.equals("内六角平圆头螺丝")){
                    imageView.setImageResource(R.mipmap.neiliujiaoping);
                    typeWithStandard = type + "\n(GB/T 70.2-2015)";
                }else if (item.equals("六角法兰螺栓 粗杆 (F 标准型)")){
                    imageView.setImageResource(R.mipmap.fxing);
                    typeWithStandard = type + "\n(GB/T 16674.1-2016)";
                }else if (item.equals("内六角凹端顶丝")){
                    imageView.setImageResource(R.mipmap.dingsi1);
                    typeWithStandard = type + "\n(GB/T 80-2007)";
                }else if (item.equals("开槽锥端顶丝")){
                    imageView.setImageResource(R.mipmap.dingsi2);
                    typeWithStandard = type + "\n(GB/T 71-1985)";
                }else if (item.equals("十字槽盘头螺钉(H型槽)")){
                    imageView.setImageResource(R.mipmap.shizi1);
                    typeWithStandard = type + "\n(GB/T 818-2016)";
                }else if (item.equals("4.8级十字槽沉头螺钉(H型槽)")){
                    imageView.setImageResource(R.mipmap.shizi2);
                    typeWithStandard = type + "\n(GB/T 819.1-2016)";
                }
                showModel();
            }
        });
        spinner2.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                size = item;
                // showModel runs before the check, so the text updates even when a warning
                // appears, and the chosen size stays stored.
                showModel();
                // The check uses the type chosen at that moment; choosing the type after the size
                // gives no warning.
                if(type.equals("内六角沉头螺丝")){
                    if(size.equals("M1.6")){
                        XToastUtils.error("此类型无此种型号螺丝，请选择其他！");
                    }else if(size.equals("M2")){
                        XToastUtils.error("此类型无此种型号螺丝，请选择其他！");
                    }else if(size.equals("M2.5")){
                        XToastUtils.error("此类型无此种型号螺丝，请选择其他！");
                    }
                }
            }
        });
        spinner3.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                length = item;
                // Length only feeds the text and has no checks.
                showModel();
            }
        });
        spinner4.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Material is stored and shown before any image change.
                material = item;
                showModel();
                if (item.equals("Item 1")) {
                    Log.i(TAG, "onSuccess: "+ item);
                    imageView.setImageResource(R.mipmap.res_s_gold);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only removes the registration with EventBus; the layout and the stored fields need
        // no cleanup.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParamEvent evnet) {
    }
}
