/*
 * Single callback that echoes the updated password string.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;

public interface UpdatePwdView extends IBaseView {

	public void updatePwdSuccess(String password);
}
