/*
 * Builds support-library alert dialogs whose positive and negative buttons both report to a single
 * DialogButtonClickListener; showing the dialog is left to the caller.
 */
package com.tang.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Two-button alert dialogs.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Builds (does not show) a dialog whose two buttons report to l; an empty title shows no title
     * bar.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String positiveText, String negativeText,
                                                boolean cancelable,
                                                final DialogButtonClickListener l) {
        // The listener is only called from the button handlers. AlertDialog dismisses itself after
        // either handler runs, so listeners need not dismiss it. Cancelling the dialog, when
        // cancelable is true, calls neither listener method.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onPositiveButtonClick(dialog);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onNegativeButtonClick(dialog);
                    }
                })
                .create();
    }

    /**
     * Each callback receives the dialog that was clicked, so one listener can serve several
     * dialogs.
     */
    public interface DialogButtonClickListener {
        void onPositiveButtonClick(DialogInterface dialog);

        void onNegativeButtonClick(DialogInterface dialog);
    }
}
