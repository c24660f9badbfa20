package com.android.service.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tang.util.DialogUtil;

/**
 * Base of every screen: mContext, toasts, a loading dialog, the soft keyboard and a confirm
 * dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super, so it is ready before the subclass body runs.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window once the activity is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the "加载中..." dialog; does nothing once the activity is finishing.
     */
    public void showLoading() {
        // A dialog needs a live window, so a finishing activity gets no dialog.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and reused, so repeated calls show the same dialog instead of
        // stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * May be called from any thread; the dialog is closed on the UI thread.
     */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after onDestroy, and isDestroyed skips it then; onDestroy
                // has already dismissed the dialog.
                if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Closes the keyboard for the window that view belongs to. Any view in this activity works,
     * and a null service skips the call.
     */
    public void hideSoft(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Confirm dialog whose "确定" / "取消" buttons report to l.
     */
    public void showAlertDialog(String title, String message, DialogUtil.DialogButtonClickListener l) {
        DialogUtil.createAlertDialog(this, title, message, "确定", "取消", true, l).show();
    }
}
