/*
 * Adds to the user-info contract a bind callback that passes openid and wxname.
 */
package cn.melvirio.xmm.view;

public interface UserWalletView extends UserInfoView {

	public void bindWxSuccess(String openid, String wxname);
}
