/*
 * Wallet and user-info contract with one extra update-success callback.
 */
package cn.melvirio.xmm.view;

public interface UpdateUserInfoView extends UserWalletView {

	public void updateUserInfoSuccess();
}
