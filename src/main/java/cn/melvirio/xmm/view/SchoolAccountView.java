/*
 * Adds school account data on top of wallet management and school info.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.SchoolAccountData;

public interface SchoolAccountView extends WalletManageView {

	public void setSchoolAccountData(SchoolAccountData data);
}
