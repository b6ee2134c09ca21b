/*
 * Reuses CostRecordListFragment and overrides only the request URL.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.third.fragment.CostRecordListFragment;

public class UserCostRecordListFragment extends CostRecordListFragment {

	@Override
	public String setUrl() {
		return API.GetUserXiaoFeiLogList;
	}
}
