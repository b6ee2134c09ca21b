/*
 * Version view contract that also receives the user info.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IVersionView;
import cn.melvirio.xmm.bean.UserInfo;

public interface StartView extends IVersionView {

	public void setUserInfo(UserInfo info);
}
