/*
 * Single callback that returns the password that was set.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;

public interface SetPayPwdView extends IBaseView {

	public void setPayPwdSuccess(String password);
}
