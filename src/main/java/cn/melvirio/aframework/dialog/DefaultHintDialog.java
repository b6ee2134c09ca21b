/*
 * Shows a centered hint dialog with a message, an optional title, and either one confirm button or
 * cancel and confirm buttons. Every public show method calls the private show, which stores the
 * listener, fills and hides the views, then opens the dialog. A button click dismisses the dialog
 * first and then reports the button to whichever listener the latest show stored. The views are
 * looked up in initDialog, so show depends on that having run.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.xmm.R;

/**
 * 默认提示框：showHintDialog1 只有确定按钮，showHintDialog2 有取消和确定按钮。
 * 点击按钮后先关闭对话框，再回调监听
 */
public class DefaultHintDialog extends BaseDialog {

    public TextView tv_hint_message;
    private TextView tv_hint_title;
    private TextView tv_hint_cancel;
    private TextView tv_hint_confirm;
    private View v_hint_line;
    /**
     * Replaced on every show call, so a click reports to the listener of the most recent show. It
     * may be null.
     */
    private DefaultHintDialogListener listener;

    public DefaultHintDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_hint, null);
        tv_hint_title = (TextView) view.findViewById(R.id.af_tv_hint_title);
        tv_hint_message = (TextView) view.findViewById(R.id.af_tv_hint_message);
        tv_hint_cancel = (TextView) view.findViewById(R.id.af_tv_hint_cancel);
        tv_hint_confirm = (TextView) view.findViewById(R.id.af_tv_hint_confirm);
        v_hint_line = view.findViewById(R.id.af_v_hint_line);
        // Both buttons share onClick, which tells them apart by view id.
        tv_hint_cancel.setOnClickListener(this);
        tv_hint_confirm.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    /**
     * 只有确定按钮的提示
     */
    public void showHintDialog1(CharSequence message, ConfirmHintDialogListener listener) {
        // A null cancel text hides both the cancel button and the divider, leaving only the
        // confirm button.
        show(null, "确定", null, message, listener);
    }

    /**
     * 取消 / 确定 两个按钮的提示
     */
    public void showHintDialog2(CharSequence message, DefaultHintDialogListener listener) {
        show("取消", "确定", null, message, listener);
    }

    public void showHintDialog2(String title, CharSequence message, DefaultHintDialogListener listener) {
        show("取消", "确定", title, message, listener);
    }

    public void showHintDialog2(String cancelText, String confirmText, String title, CharSequence message,
                                DefaultHintDialogListener listener) {
        show(cancelText, confirmText, title, message, listener);
    }

    /**
     * cancelText 为 null 时不显示取消按钮；title 为空时不显示标题
     */
    private void show(String cancelText, String confirmText, String title, CharSequence message,
                      DefaultHintDialogListener listener) {
        this.listener = listener;
        tv_hint_title.setText(title);
        // isEmpty treats null and "" alike, so either one hides the title row.
        tv_hint_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_hint_message.setText(message);
        tv_hint_cancel.setText(cancelText);
        tv_hint_cancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        // The divider between the buttons follows the cancel button, so a lone confirm button
        // shows no stray line.
        v_hint_line.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        tv_hint_confirm.setText(confirmText);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the null check, so a click always closes the dialog even when no
        // listener was given.
        dismissDialog();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.af_tv_hint_confirm) {
            listener.clickConfirmButton();
        } else if (v.getId() == R.id.af_tv_hint_cancel) {
            listener.clickCancelButton();
        }
    }
}
