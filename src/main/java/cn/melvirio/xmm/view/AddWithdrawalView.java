/*
 * Receives the withdrawal amount and the user balance as doubles, then a completion callback.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;

public interface AddWithdrawalView extends IBaseView {

	public void setWithdrawalMoney(double withdrawal_money);

	public void setUserBalance(double user_balance);

	public void addWithdrawalSuccess();
}
