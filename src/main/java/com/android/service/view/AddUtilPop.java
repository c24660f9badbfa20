/*
 * A full-screen, centred choice popup with one fixed button, one optional button picked by type,
 * and a cancel button. The constructor stores type, inflates the layout through initView, and
 * wraps it in an inner PopupWindow. Only that inner window is configured and shown. A tap on any
 * button passes the tapped Button to the ClickListener and then dismisses. A tap on the backdrop
 * dismisses without notifying the listener.
 */
package com.android.service.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.service.R;

public class AddUtilPop extends PopupWindow implements PopupWindow.OnDismissListener {
    private Context context;
    private int type;
    private PopupWindow popupWindow;
    private final View view;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClick(View view);
    }

    /**
     * Must be set through setListener before any button is tapped, because the click handlers call
     * it without a null check.
     */
    private ClickListener listener;

    public AddUtilPop(Context context, int type) {
        super(context);
        this.context = context;
        // Must be assigned before initView runs, since initView reads type to decide which
        // optional button to reveal.
        this.type = type;
        view = initView();
        // Calls initView a second time, so the shown content is a separate inflation from view.
        // The handlers that fire are the ones bound inside this copy.
        popupWindow = new PopupWindow(initView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(this);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    private View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_add, null);
        View backdrop = view.findViewById(R.id.view);
        Button btnZl = view.findViewById(R.id.btn_zl);
        Button btnGz = view.findViewById(R.id.btn_gz);
        Button btnBp = view.findViewById(R.id.btn_bp);
        Button cancelBtn = view.findViewById(R.id.cancelBtn);

        // The code only ever sets VISIBLE. Type 1 reveals btnGz, type 2 reveals btnBp, and any
        // other value leaves both as the layout declares them.
        if (type == 1) {
            btnGz.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            btnBp.setVisibility(View.VISIBLE);
        }


        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popupWindow is still null while initView runs in the constructor. These handlers
                // read it only on a tap, which comes after the constructor has assigned it.
                popupWindow.dismiss();
            }
        });

        btnZl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(btnZl);
                popupWindow.dismiss();
            }
        });

        btnGz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(btnGz);
                popupWindow.dismiss();
            }
        });

        btnBp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(btnBp);
                popupWindow.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(cancelBtn);
                popupWindow.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDismiss() {
    }

    public final void show() {
        // Toggles: calling this while the popup is showing closes it instead of showing it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            matachData();
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    private void matachData() {
    }
}
