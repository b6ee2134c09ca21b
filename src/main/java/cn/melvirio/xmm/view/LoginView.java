/*
 * Verify-code contract that adds normal and third-party login results with the user info.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.UserInfo;

public interface LoginView extends VerifyCodeView {

	public void loginSuccess(UserInfo info);

	public void thirdLoginSuccess(int type, String openId, UserInfo user);
}
