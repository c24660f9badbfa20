/*
 * Works out a resistor's value from four color bands. Tapping one of four labels records which
 * band is being edited in currentRing and opens a single shared color list; on dismiss the picked
 * color's index becomes that band's digit, multiplier code or tolerance text and is written to the
 * matching field. The calculate button reads the four fields, builds (first*10 + second) times the
 * multiplier, scales it to a K, M or G suffix and shows it with the tolerance. The popup is built
 * once and reused, and selectedColor, selectedIndex and currentRing carry each choice from the
 * item click to the dismiss handler.
 */
package com.android.service.feature.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.base.BaseFragment;
import com.android.service.event.SpecificationEvent;
import com.android.service.utils.XToastUtils;
import com.xuexiang.xui.adapter.simple.XUISimpleAdapter;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.popupwindow.popup.XUIListPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页-电阻
 */

public class SisehuanFragment extends BaseFragment {
    private static final String TAG = "SisehuanFragment";
    private TextView textview1,textview2,textview3,textview4;
    private EditText editText1,editText2,editText3,editText4,editText;
    private Button jisuan;
    private XUIListPopup mListPopup;
    /**
     * Set by an item click and cleared after each dismiss; null at dismiss means nothing was
     * picked.
     */
    String selectedColor;
    /**
     * Position in the color list: 0 to 9 are digit colors, 10 and 11 are the two entries refused
     * for the first two bands.
     */
    long selectedIndex;
    /**
     * Band number 1 to 4 being edited, set just before the popup opens; 0 until a label is tapped.
     */
    int currentRing=0;
    /**
     * Factor for the third band, rebuilt from 1 on each calculation.
     */
    double multiplier;
    double value;
    String displayValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_sisehuan, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);//订阅
        initEvevt();

    }

    private void initEvevt() {
        textview1=getActivity().findViewById(R.id.textview1);
        textview2=getActivity().findViewById(R.id.textview2);
        textview3=getActivity().findViewById(R.id.textview3);
        textview4=getActivity().findViewById(R.id.textview4);
        editText1=getActivity().findViewById(R.id.EditText1);
        editText2=getActivity().findViewById(R.id.EditText2);
        editText3=getActivity().findViewById(R.id.EditText3);
        editText4=getActivity().findViewById(R.id.EditText4);
        editText =getActivity().findViewById(R.id.EditText);


        jisuan=getActivity().findViewById(R.id.jisuanx);


        jisuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain & evaluates all four checks; any empty field makes the tap do nothing, so
                // the tolerance band needs a value too.
                boolean allFilled=(editText1.length()!=0)&(editText2.length()!=0)&(editText3.length()!=0)&(editText4.length()!=0);
                if(allFilled){//判断是否填完
                    multiplier = 1;
                    // Bands one and two are parsed as whole numbers; the third may hold 0.1 or
                    // 0.01, so it is parsed as a double.
                    Long h=Long.parseLong(editText1.getText().toString());
                    Long j=Long.parseLong(editText2.getText().toString());
                    Double k=Double.parseDouble(editText3.getText().toString());
                    Log.i(TAG, "onSuccess:h "+h);
                    Log.i(TAG, "onSuccess:j "+j);
                    Log.i(TAG, "onSuccess:k "+k);
                    // True only for negative k, since k<0 already implies k<2; k=0 falls through
                    // every branch and keeps the factor 1, which is ten to the power zero.
                    if((k<2)&(k<0)){
                        multiplier = 1;
                    }else if((k>=1)&(k<10)){
                        // Multiplies by ten k times for whole k from 1 to 9; k=3 gives 1000.
                        for (int i =0;i <= k-1; ++i) {
                            multiplier *= 10;
                        }
                    }else if(k==0.1){
                        multiplier = 0.1;
                    }else if(k==0.01){
                        multiplier = 0.01;
                    }
                    Log.i(TAG, "onSuccess:l "+multiplier);
                    // Example: bands 4, 7 and 2 give (4*10 + 7) * 100 = 4700.
                    value = (h * 10 + j) * multiplier;
                    // 根据数值大小选择单位
                    if (value < 1000) {
                        // Below 1000 the raw double is shown, such as 470.0 for bands 4, 7 and 1.
                        displayValue = String.valueOf(value);//无单位
                    } else if ((value > 999) & (value<999999)) {
                        // 4700 becomes 4700/1000 = 4.7, shown as 4.7K.
                        displayValue = String.valueOf(value / 1000)+"K";//千单位
                    } else if ((value > 999999) & value < 999999999) {
                        displayValue = String.valueOf( value / 1000000)+"M";//百万单位
                    } else if (value > 999999999) {
                        displayValue = String.valueOf(value / 1000000000)+"G";//千兆单位
                    }
                    // The tolerance text is appended as it stands, so a fourth band of 5% gives
                    // 4.7KΩ±5%.
                    editText.setText(displayValue+"Ω±"+editText4.getText().toString());
                }
            }
        });
        textview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentRing is set before show because the shared popup's dismiss handler uses
                // it to choose which band to update.
                currentRing=1;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);
            }
        });
        textview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentRing=2;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);
            }
        });
        textview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentRing=3;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);
            }
        });
        textview4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentRing=4;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpecificationEvent event) {
    }
    private void initListPopupIfNeed() {
        // Built on the first label tap only; later taps reuse it, so the color list and handlers
        // are fixed for the fragment's life.
        if (mListPopup == null) {
            // Order matters: each entry's index is the band value, 0 to 9 for digits and 10 and 11
            // for the last two.
            String[] listItems = new String[]{
                    "黑色",
                    "棕色",
                    "红色",
                    "橙色",
                    "黄色",
                    "绿色",
                    "蓝色",
                    "紫色",
                    "灰色",
                    "白色",
                    "金色",
                    "银色",
            };

            XUISimpleAdapter simpleAdapter = XUISimpleAdapter.create(getContext(), listItems);
            mListPopup = new XUIListPopup(getContext(), simpleAdapter);
            mListPopup.create(DensityUtils.dp2px(200), DensityUtils.dp2px(400), new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only records the choice; the dismiss listener applies it, so every dismissal
                    // goes through the same path.
                    selectedColor = listItems[i];
                    selectedIndex=i;
                    mListPopup.dismiss();
                }
            });
            mListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Closed without a choice: the band keeps what it had.
                    if (selectedColor == null) {
                        return;
                    }
                    // The label always shows the picked color; indexes 10 and 11 are refused for
                    // this band with a toast, and the digit field keeps its old value.
                    if(textview1!=null&currentRing==1) {
                        textview1.setText(selectedColor);
                        if(selectedIndex<10){
                            editText1.setText(String.valueOf(selectedIndex));
                        }else {
                            XToastUtils.toast("第一环不能选择金色及银色");
                        }
                    }else if(textview2!=null&currentRing==2){
                        textview2.setText(selectedColor);
                        if(selectedIndex<10){
                            editText2.setText(String.valueOf(selectedIndex));
                        }else {
                            XToastUtils.toast("第二环不能选择金色及银色");
                        }
                    }else if(textview3!=null&currentRing==3){
                        textview3.setText(selectedColor);
                        if(selectedIndex<10){
                            // Third band: a digit index is the power of ten, while 10 and 11 store
                            // 0.1 and 0.01, matching the calculation's branches.
                            editText3.setText(String.valueOf(selectedIndex));
                        }else if(selectedIndex==10){
                            editText3.setText(String.valueOf(0.1));

                        }else if(selectedIndex>10){
                            editText3.setText(String.valueOf(0.01));
                        }
                    }else if(textview4!=null&currentRing==4){
                        textview4.setText(selectedColor);
                        // The fourth band accepts only indexes 10 and 11, mapped to 5% and 10%; a
                        // digit color changes the label but not the tolerance field.
                        if(selectedIndex<10){
                            XToastUtils.toast("第四环只能选择金色或银色");
                        }else if(selectedIndex==10){
                            editText4.setText("5%");
                        }else if(selectedIndex>10){
                            editText4.setText("10%");
                        }
                    }
                    // Cleared so that the next dismiss without a pick is ignored by the check at
                    // the top.
                    selectedColor = null;
                }
            });
        }
    }


}
