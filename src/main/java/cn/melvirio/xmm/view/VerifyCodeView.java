/*
 * Base for the login, register and phone-binding views, receiving a VerifyCode.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.VerifyCode;

public interface VerifyCodeView extends IBaseView {

	public void setVerifyCode(VerifyCode code);
}
