/*
 * Extends verify-code handling with a callback that reports the bound phone and code.
 */
package cn.melvirio.xmm.view;

public interface BindPhoneView extends VerifyCodeView {

	public void bindPhoneSuccess(String phone, String code);
}
