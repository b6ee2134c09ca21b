/*
 * Wraps one Snackbar so a caller can create it with a long duration, attach an action and show it
 * in a single chained expression. Each call to Long makes a new Snackbar.
 */
package com.scwang.smartrefresh.layout.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbar 的简单封装：Long(view, "消息").setAction("按钮", listener).show();
 */
public class SnackbarUtils {

    /**
     * The constructor is private, so this is set once and every instance comes from Long.
     */
    private Snackbar snackbar;

    private SnackbarUtils(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * 长时间显示
     */
    public static SnackbarUtils Long(View view, CharSequence message) {
        return new SnackbarUtils(Snackbar.make(view, message, Snackbar.LENGTH_LONG));
    }

    /**
     * 设置按钮文字和点击事件
     */
    public SnackbarUtils setAction(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        // Returning this lets show() be chained straight after the action is set.
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
