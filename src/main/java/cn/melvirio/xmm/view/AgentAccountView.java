/*
 * Adds agent account data to the wallet, user-info and upload contract chain.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.AgentAccountData;

public interface AgentAccountView extends UserWalletView {

	public void setAgentAccountData(AgentAccountData data);
}
