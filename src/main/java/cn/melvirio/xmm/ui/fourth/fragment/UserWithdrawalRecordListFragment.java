/*
 * Reuses WithdrawalRecordListFragment with its own endpoint and paging parameters, and overrides
 * its UserEvent handler so that only type 3 events reload the list.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.third.fragment.WithdrawalRecordListFragment;

import com.squareup.otto.Subscribe;

import java.util.Map;

public class UserWithdrawalRecordListFragment extends WithdrawalRecordListFragment {

	@Override
	public String setUrl() {
		return API.GetUserTiXianLogList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	@Subscribe
	public void updateUserEvent(UserEvent event) {
		// Every other UserEvent type is ignored and the list is left as it is.
		if (event.type == 3) {// 更新提现记录
			refresh();
		}
	}
}
