/*
 * Base for the framework's dialogs. A subclass builds its view in initDialog, wraps it with one of
 * the two window layouts, and handles clicks in onClick, since the base class is itself the click
 * listener. showDialog skips when there is no dialog, when it is already showing or when the
 * activity is finishing, and dismissDialog only closes a showing dialog.
 */
package cn.melvirio.aframework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.xmm.R;

/**
 * 对话框基类：构造时先保存 context 和回调，再调用 initDialog 创建对话框，
 * 所以 initDialog 里创建的控件在构造完成后就可以使用
 */
public abstract class BaseDialog implements View.OnClickListener {

    protected Context context;
    protected OnCallbackListener onCallbackListener;
    public Dialog dialog;

    public BaseDialog(Context context) {
        this(context, null);
    }

    public BaseDialog(Context context, OnCallbackListener onCallbackListener) {
        this.context = context;
        this.onCallbackListener = onCallbackListener;
        // initDialog runs inside this constructor, before the subclass's field initializers and
        // constructor body. Fields it assigns must therefore have no initializer, or that
        // initializer would overwrite them, and subclass constructor arguments are not stored yet.
        this.dialog = initDialog(context);
    }

    /**
     * 创建对话框（一般返回 initBottomInputMethodDialog 或 initCenterToastDialog 的结果）
     */
    public abstract Dialog initDialog(Context context);

    /**
     * 底部弹出、全屏宽的对话框，软键盘弹出时内容上移
     */
    protected Dialog initBottomInputMethodDialog(View view, Context context) {
        Dialog dialog = createDialog(view, context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, anchored to the bottom. ADJUST_RESIZE shrinks the
            // window when the keyboard opens.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AfBottomDialogAnim);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    /**
     * 屏幕中间的卡片式对话框，宽度为屏幕的 80%
     */
    protected Dialog initCenterToastDialog(View view, Context context) {
        Dialog dialog = createDialog(view, context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The width is 4/5 of the screen width in pixels, so 1080 px gives 864 px.
            int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private Dialog createDialog(View view, Context context) {
        Dialog dialog = new Dialog(context, R.style.AfDialogStyle);
        if (view.getBackground() == null) {
            // 窗口背景是透明的，内容没有背景时用白色
            view.setBackgroundColor(Color.WHITE);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void showDialog() {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // No dialog is shown for an activity that is finishing, because its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 对话框关闭（按钮、返回键、点击外部）时回调
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Does nothing by default; subclasses override it for the views they registered.
     */
    @Override
    public void onClick(View v) {
    }
}
