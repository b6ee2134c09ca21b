/*
 * Listener base where confirm must be implemented and a cancel click does nothing.
 */
package cn.melvirio.aframework.listener;

/**
 * 只关心确定按钮的提示框回调，取消按钮不做处理
 */
public abstract class ConfirmHintDialogListener implements DefaultHintDialogListener {

    @Override
    public abstract void clickConfirmButton();

    @Override
    public void clickCancelButton() {
    }
}
