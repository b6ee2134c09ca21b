/*
 * Verify-code contract that reports register, password-reset and third-party phone-binding
 * results, each echoing the phone and code.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.UserInfo;

public interface RegisterView extends VerifyCodeView {

	public void registerSuccess(String phone, String code, UserInfo info);

	public void findPwdSuccess(String phone, String code);

	public void bindPhoneSuccess(int type, String openid, String phone, String code);
}
