/*
 * Callbacks for the hint dialog's confirm and cancel buttons, one per button.
 */
package cn.melvirio.aframework.listener;

/**
 * 提示框按钮回调
 */
public interface DefaultHintDialogListener {

    void clickConfirmButton();

    void clickCancelButton();
}
