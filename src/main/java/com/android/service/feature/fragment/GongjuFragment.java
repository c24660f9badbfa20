/*
 * Gives a grid of buttons, each of which opens one search or tool activity or shows a fixed toast.
 * onCreateView inflates frag_gongju. onViewCreated then calls initView, which binds eighteen
 * Button fields, and only after that initEvent, which attaches one click listener to each. Fifteen
 * buttons start an activity with an explicit Intent that carries no extras, and three,
 * gongjubutton13, 14 and 17, only show a toast through XToastUtils. No state is shared between the
 * buttons, and nothing is loaded or kept beyond the views themselves.
 */
package com.android.service.feature.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.service.R;
import com.android.service.base.BaseFragment;
import com.android.service.feature.activity.BeipinkuSearch;
import com.android.service.feature.activity.CanshuSearch;
import com.android.service.feature.activity.ChatouSearch;
import com.android.service.feature.activity.ChilunbiSearch;
import com.android.service.feature.activity.DianziyuanjianSearch;
import com.android.service.feature.activity.FANUCshujuzhuanhuan;
import com.android.service.feature.activity.GuzhangkuSearch;
import com.android.service.feature.activity.LuosiSearch;
import com.android.service.feature.activity.MimaSearch;
import com.android.service.feature.activity.MisimiSearch;
import com.android.service.feature.activity.SehuanSearch;
import com.android.service.feature.activity.ShuomingshuSearch;
import com.android.service.feature.activity.TiepianSearch;
import com.android.service.feature.activity.ZhouchengSearch;
import com.android.service.feature.activity.ZhouchengziliaoSearch;
import com.android.service.utils.XToastUtils;

public class GongjuFragment extends BaseFragment {
    private static final String TAG = "GongjuFragment";
    /**
     * Eighteen button fields are declared, from gongjubutton through gongjubutton17. They are not
     * declared in number order, but each field is bound in initView to the id with the same name,
     * so the order has no effect.
     */
    private Button gongjubutton;
    private Button gongjubutton2;
    private Button gongjubutton1;
    private Button gongjubutton3;
    private Button gongjubutton4;
    private Button gongjubutton6;
    private Button gongjubutton7;
    private Button gongjubutton5;
    private Button gongjubutton9;
    private Button gongjubutton10;
    private Button gongjubutton11;
    private Button gongjubutton12;
    private Button gongjubutton8;
    private Button gongjubutton13;
    private Button gongjubutton14;
    private Button gongjubutton15;
    private Button gongjubutton16;
    private Button gongjubutton17;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates frag_gongju without attaching it, because the framework adds the returned view
        // to container itself.
        return inflater.inflate(R.layout.frag_gongju, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, since initEvent calls setOnClickListener on every
        // field. In the other order the first call would throw a NullPointerException.
        initView();
        initEvent();
    }

    /**
     * Each button is found through getActivity().findViewById, which searches the activity's whole
     * view tree rather than only the view passed to onViewCreated. A lookup that finds nothing
     * leaves its field null, and initEvent would then throw when it reaches that button.
     */
    private void initView() {
        gongjubutton=getActivity().findViewById(R.id.gongjubutton);
        gongjubutton2=getActivity().findViewById(R.id.gongjubutton2);
        gongjubutton1= getActivity().findViewById(R.id.gongjubutton1);
        gongjubutton3= getActivity().findViewById(R.id.gongjubutton3);
        gongjubutton4= getActivity().findViewById(R.id.gongjubutton4);
        gongjubutton6= getActivity().findViewById(R.id.gongjubutton6);
        gongjubutton7= getActivity().findViewById(R.id.gongjubutton7);
        gongjubutton5= getActivity().findViewById(R.id.gongjubutton5);
        gongjubutton9= getActivity().findViewById(R.id.gongjubutton9);
        gongjubutton10= getActivity().findViewById(R.id.gongjubutton10);
        gongjubutton11= getActivity().findViewById(R.id.gongjubutton11);
        gongjubutton12= getActivity().findViewById(R.id.gongjubutton12);
        gongjubutton8= getActivity().findViewById(R.id.gongjubutton8);
        gongjubutton13= getActivity().findViewById(R.id.gongjubutton13);
        gongjubutton14= getActivity().findViewById(R.id.gongjubutton14);
        gongjubutton15= getActivity().findViewById(R.id.gongjubutton15);
        gongjubutton16= getActivity().findViewById(R.id.gongjubutton16);
        gongjubutton17= getActivity().findViewById(R.id.gongjubutton17);

    }

    /**
     * Each listener is an anonymous View.OnClickListener that does one thing: start an activity or
     * show a toast. The listeners do not depend on each other, so the order in which they are
     * attached does not matter.
     */
    private void initEvent() {
        gongjubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContext() is the Intent's source context. The target class is named directly,
                // so no intent resolution takes place.
                startActivity(new Intent(getContext(), FANUCshujuzhuanhuan.class));
            }
        });
        gongjubutton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CanshuSearch.class));
            }
        });
        // gongjubutton1 is wired after gongjubutton2. This follows the listing order here, not the
        // number in the id.
        gongjubutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ShuomingshuSearch.class));
            }
        });
        gongjubutton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), GuzhangkuSearch.class));
            }
        });
        gongjubutton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), BeipinkuSearch.class));
            }
        });
        gongjubutton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ZhouchengziliaoSearch.class));
            }
        });
        gongjubutton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ZhouchengSearch.class));
            }
        });
        // gongjubutton5 opens ChatouSearch. It appears after 6 and 7 here, matching its place in
        // the field list.
        gongjubutton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ChatouSearch.class));
            }
        });
        // gongjubutton8 is set up just before 9, although its field is declared near the end of
        // the list.
        gongjubutton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MisimiSearch.class));
            }
        });
        gongjubutton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), DianziyuanjianSearch.class));
            }
        });
        gongjubutton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SehuanSearch.class));
            }
        });
        gongjubutton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), LuosiSearch.class));
            }
        });
        gongjubutton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), TiepianSearch.class));
            }
        });
        // This button opens nothing; a click only shows a fixed toast through XToastUtils.
        gongjubutton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XToastUtils.toast("您尚无开通权限，申请成为资料主，请联系开发者！");
            }
        });
        // This is a second toast-only button with its own fixed message. It starts no activity.
        gongjubutton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XToastUtils.toast("您尚无开通权限！");
            }
        });
        gongjubutton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gongjubutton15 and 16 come after the two toast-only buttons and open activities
                // again.
                startActivity(new Intent(getContext(), MimaSearch.class));
            }
        });
        gongjubutton16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ChilunbiSearch.class));
            }
        });
        // This is the last of the three toast-only buttons. Its handler shows a fixed message and
        // changes no state.
        gongjubutton17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XToastUtils.toast("功能内测中，请等待版本升级！");
            }
        });

    }

}
