/*
 * Adds partner account data to the wallet and user-info contract chain.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.PartnerAccountData;

public interface PartnerAccountView extends UserWalletView {

	public void setPartnerAccountData(PartnerAccountData data);
}
