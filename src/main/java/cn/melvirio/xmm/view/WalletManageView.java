/*
 * School info contract that adds balance info and the same bindWxSuccess signature as
 * UserWalletView.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.SchoolBalanceInfo;

public interface WalletManageView extends SchoolInfoView {

	public void setSchoolBalanceInfo(SchoolBalanceInfo info);

	public void bindWxSuccess(String openid, String wxname);
}
