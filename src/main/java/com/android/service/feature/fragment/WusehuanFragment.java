/*
 * Computes a resistor's value from five colour bands. The user taps each band label and picks a
 * colour from one shared popup list, and the chosen index is written as a digit, multiplier or
 * tolerance into that band's text field. The calculate button reads the three digit fields and the
 * multiplier field, scales the three-digit number, formats it with a K, M or G suffix, and shows
 * it in the result field along with the tolerance text. activeField links the two steps: each
 * label click sets it before showing the popup, and the popup's dismiss listener uses it to pick
 * the band to fill.
 */
package com.android.service.feature.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class WusehuanFragment extends BaseFragment {
    private static final String TAG = "WusehuanFragment";
    /**
     * Results of the last calculation; they are kept in fields and overwritten on each tap of the
     * calculate button.
     */
    double resistance;
    String resultText;
    double multiplier;
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    private EditText editText4;
    private EditText editText5;
    private TextView textview1;
    private TextView textview2;
    private TextView textview3;
    private TextView textview4;
    private TextView textview5;
    private EditText editText;
    private Button jisuan;
    private XUIListPopup mListPopup;
    /**
     * Set by an item click in the popup and read by its dismiss listener; selectedIndex is the
     * position in the 12-entry colour list, from 0 to 11.
     */
    String selectedColor;
    long selectedIndex;
    int activeField = 0; // Tracks which band's color is currently being picked

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_wusehuan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initEvevt();

    }

    private void initEvevt() {
        textview1 = (TextView) getActivity().findViewById(R.id.textview51);
        textview2 = (TextView) getActivity().findViewById(R.id.textview52);
        textview3 = (TextView) getActivity().findViewById(R.id.textview53);
        textview4 = (TextView) getActivity().findViewById(R.id.textview54);
        textview5 = (TextView) getActivity().findViewById(R.id.textview55);
        editText1 = (EditText) getActivity().findViewById(R.id.EditText51);
        editText2 = (EditText) getActivity().findViewById(R.id.EditText52);
        editText3 = (EditText) getActivity().findViewById(R.id.EditText53);
        editText4 = (EditText) getActivity().findViewById(R.id.EditText54);
        editText5 = (EditText) getActivity().findViewById(R.id.EditText55);
        editText = (EditText) getActivity().findViewById(R.id.EditText5);
        jisuan = (Button) getActivity().findViewById(R.id.jisuanx5);
        jisuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five fields must be non-empty, including the tolerance field, which is only
                // appended to the text; otherwise the tap does nothing.
                if (
                        (editText1.length() != 0) & (editText2.length() != 0) & (editText3.length() != 0) & (editText4.length() != 0) & (editText5.length() != 0)
                ) {

                    multiplier = 1;
                    // The digit fields are parsed as whole numbers and the multiplier field as a
                    // double, since band 4 can hold 0.1 or 0.01.
                    Long h = Long.parseLong(editText1.getText().toString());
                    Long j = Long.parseLong(editText2.getText().toString());
                    Long k = Long.parseLong(editText3.getText().toString());
                    Double l = Double.parseDouble(editText4.getText().toString());
                    Log.i(TAG, "onSuccess:h " + h);
                    Log.i(TAG, "onSuccess:j " + j);
                    Log.i(TAG, "onSuccess:k " + l);
                    if ((l < 2) & (l < 0)) {
                        multiplier = 1;
                    } else if ((l >= 1) & (l < 10)) {
                        for (int i = 0; i <= l - 1; i++) {
                            multiplier *= 10;
                        }
                    } else if (l == 0.1) {
                        multiplier = 0.1;
                    } else if (l == 0.01) {
                        multiplier = 0.01;
                    }
                    Log.i(TAG, "onSuccess:l " + multiplier);
                    // Calculate the resistance value
                    resistance = (h * 100 + j * 10 + k) * multiplier;

                    // Continuing the example, 10000 falls in the second range and becomes 10000 /
                    // 1000 = 10.0, shown as "10.0K".
                    if (resistance < 1000) {
                        resultText = String.valueOf(resistance);
                    } else if ((resistance > 999) & (resistance < 999999)) {
                        resultText = String.valueOf(resistance / 1000) + "K";
                    } else if ((resistance > 999999) & (resistance < 999999999)) {
                        resultText = String.valueOf(resistance / 1000000) + "M";
                    } else if (resistance > 999999999) {
                        resultText = String.valueOf(resistance / 1000000000) + "G";
                    }
                    // The tolerance field's text is appended as is, so with band 5 at index 10 the
                    // result reads "10.0KΩ±5%".
                    editText.setText(resultText + "Ω±"+editText5.getText().toString());
                }


            }
        });

        // The five label listeners differ only in the band number they store in activeField before
        // opening the popup; the popup itself is built once, by initListPopupIfNeed.
        textview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeField = 1;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);

            }

        });

        textview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeField = 2;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);

            }});
        textview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeField = 3;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);

            }});
        textview4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeField = 4;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);

            }});
        // Band 5 takes the tolerance, which the dismiss listener fills only for the last two
        // colours.
        textview5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeField = 5;
                initListPopupIfNeed();
                mListPopup.setAnimStyle(3);
                mListPopup.setPreferredDirection(1);
                mListPopup.show(view);

            }});




    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void initListPopupIfNeed() {
        if (mListPopup == null) {
            // Order matters: an entry's position is the value written to the digit fields. Entries
            // 0 to 9 are digits, and entries 10 and 11 are the two extra colours used for
            // multipliers below 1 and for tolerance.
            final String[] listItems = new String[]{"黑色", "棕色", "红色", "橙色", "黄色", "绿色", "蓝色", "紫色", "灰色", "白色", "金色", "银色"};
            XUISimpleAdapter exampleAdapter = XUISimpleAdapter.create(getContext(), listItems);
            mListPopup = new XUIListPopup(getContext(), exampleAdapter);
            // Clicking an item only records the choice and dismisses the popup; the band is filled
            // in the dismiss listener, so the choice is applied in one place.
            mListPopup.create(DensityUtils.dp2px(200), DensityUtils.dp2px(400), (adapterView, view, i, l) -> {
                selectedColor = listItems[i];
                selectedIndex = i;
                mListPopup.dismiss();
            });
            mListPopup.setOnDismissListener(() -> {
                // Closed without a click: nothing was chosen, so the band keeps what it had.
                if (selectedColor == null) {
                    return;
                }
                // Bands 1 to 3 accept indices 0 to 9 as the digit. For index 10 or 11, the label
                // still shows the colour name, but the field keeps its old value and a toast is
                // shown.
                if (textview1 != null & activeField == 1 ) {
                    textview1.setText(selectedColor);
                    if (selectedIndex < 10) {
                        editText1.setText(String.valueOf(selectedIndex));
                    }else {
                        XToastUtils.toast("第一环不能选择金色或银色");
                    }

                }else if (textview2 != null & activeField == 2) {
                    textview2.setText(selectedColor);
                    if (selectedIndex < 10) {
                        editText2.setText(String.valueOf(selectedIndex));
                    }else {
                        XToastUtils.toast("第二环不能选择金色或银色");
                    }


                }else if (textview3 != null & activeField == 3) {
                    textview3.setText(selectedColor);
                    if (selectedIndex < 10) {
                        editText3.setText(String.valueOf(selectedIndex));
                    }else {
                        XToastUtils.toast("第三环不能选择金色或银色");
                    }


                }else if (textview4 != null & activeField == 4) {
                    // Band 4 maps indices 0 to 9 to the digit, 10 to 0.1 and 11 to 0.01, which the
                    // calculate handler turns into the matching multiplier.
                    textview4.setText(selectedColor);
                    if (selectedIndex < 10) {
                        editText4.setText(String.valueOf(selectedIndex));
                    }else if (selectedIndex==10){
                        editText4.setText(String.valueOf(0.1));

                    }else if (selectedIndex > 10){
                        editText4.setText(String.valueOf(0.01));
                    }


                }else if (textview5 != null & activeField == 5) {

                    // Band 5 only takes index 10 ("5%") or 11 ("10%"); a digit colour changes the
                    // label and shows a toast but leaves the tolerance field unchanged.
                    textview5.setText(selectedColor);
                    if (selectedIndex < 10) {
                        XToastUtils.toast("第五环只能选择金色或银色");
                    }else if (selectedIndex==10){
                        editText5.setText("5%");

                    }else if (selectedIndex > 10){
                        editText5.setText("10%");
                    }


                }
                // Clearing the choice here makes the next dismiss do nothing unless another item
                // is clicked first.
                selectedColor = null;
            });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpecificationEvent event) {

    }
}
