/*
 * Adds user account data to the wallet and user-info contract.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.UserAccountData;

public interface UserAccountView extends UserWalletView {

	public void setUserAccountData(UserAccountData data);
}
