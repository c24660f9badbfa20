/*
 * Static shortcuts that show XToast messages in five styles: normal, error, success, info and
 * warning. Each style takes either text or a string resource, with an optional duration. Every
 * call builds its toast on XUI.getContext() and shows it at once, so XUI must already hold a
 * context. A static block sets the shared XToast configuration once, when the class first loads.
 */
package com.android.service.utils;

import android.support.annotation.StringRes;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

public final class XToastUtils {

    private XToastUtils() {
        // Blocks instantiation, including through reflection, because every member is static.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static {
        // Runs once on class load and changes the shared XToast.Config, so the alpha, typeface and
        // allowQueue(false) settings hold for every toast this class shows afterwards.
        XToast.Config.get().setAlpha(200)
                .setToastTypeface(XUI.getDefaultTypeface())
                .allowQueue(false);
    }

    /**
     * Uses XToast's default duration. The overloads that take a duration pass it through
     * unchecked.
     */
    public static void toast(CharSequence msg) {
        XToast.normal(XUI.getContext(), msg).show();
    }

    public static void toast(@StringRes int resId) {
        XToast.normal(XUI.getContext(), resId).show();
    }

    public static void toast(CharSequence msg, int duration) {
        XToast.normal(XUI.getContext(), msg, duration).show();
    }

    public static void toast(@StringRes int resId, int duration) {
        XToast.normal(XUI.getContext(), resId, duration).show();
    }

    public static void error(CharSequence msg) {
        XToast.error(XUI.getContext(), msg).show();
    }

    /**
     * Shows only e.getMessage() and not the exception type. A null e throws before any toast is
     * built.
     */
    public static void error(Exception e) {
        XToast.error(XUI.getContext(), e.getMessage()).show();
    }

    public static void error(@StringRes int resId) {
        XToast.error(XUI.getContext(), resId).show();
    }

    public static void error(CharSequence msg, int duration) {
        XToast.error(XUI.getContext(), msg, duration).show();
    }

    public static void error(@StringRes int resId, int duration) {
        XToast.error(XUI.getContext(), resId, duration).show();
    }

    public static void success(CharSequence msg) {
        XToast.success(XUI.getContext(), msg).show();
    }

    public static void success(@StringRes int resId) {
        XToast.success(XUI.getContext(), resId).show();
    }

    public static void success(CharSequence msg, int duration) {
        XToast.success(XUI.getContext(), msg, duration).show();
    }

    public static void success(@StringRes int resId, int duration) {
        XToast.success(XUI.getContext(), resId, duration).show();
    }

    public static void info(CharSequence msg) {
        XToast.info(XUI.getContext(), msg).show();
    }

    public static void info(@StringRes int resId) {
        XToast.info(XUI.getContext(), resId).show();
    }

    public static void info(CharSequence msg, int duration) {
        XToast.info(XUI.getContext(), msg, duration).show();
    }

    public static void info(@StringRes int resId, int duration) {
        XToast.info(XUI.getContext(), resId, duration).show();
    }

    public static void warning(CharSequence msg) {
        XToast.warning(XUI.getContext(), msg).show();
    }

    public static void warning(@StringRes int resId) {
        XToast.warning(XUI.getContext(), resId).show();
    }

    public static void warning(CharSequence msg, int duration) {
        XToast.warning(XUI.getContext(), msg, duration).show();
    }

    public static void warning(@StringRes int resId, int duration) {
        XToast.warning(XUI.getContext(), resId, duration).show();
    }
}
