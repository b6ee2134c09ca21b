/*
 * Reuses IncomeRecordListFragment with its own endpoint and parameters: the map from
 * API.getParamsUserid plus the page index and a fixed page size of 10.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.third.fragment.IncomeRecordListFragment;

import java.util.Map;

public class UserIncomeRecordListFragment extends IncomeRecordListFragment {

	@Override
	public String setUrl() {
		return API.GetUserShouYiLogList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}
}
