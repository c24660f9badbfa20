package com.android.service.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.tang.util.DialogUtil;

/**
 * Base of every page: mContext, toasts, a loading dialog and a confirm dialog.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is null until the page is attached, so toasts and showAlertDialog need an
        // attached page.
        mContext = context;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing would leak the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the "加载中..." dialog; does nothing when the page has no live activity.
     */
    public void showLoading() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Built on the activity rather than mContext, because a dialog needs an activity
            // window.
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * May be called from any thread; the dialog is closed on the UI thread.
     */
    public void hideLoading() {
        Activity activity = getActivity();
        // Without an activity there is no thread to post to. onDestroy still dismisses the dialog.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Confirm dialog whose "确定" / "取消" buttons report to l.
     */
    public void showAlertDialog(String title, String message, DialogUtil.DialogButtonClickListener l) {
        DialogUtil.createAlertDialog(mContext, title, message, "确定", "取消", true, l).show();
    }
}
