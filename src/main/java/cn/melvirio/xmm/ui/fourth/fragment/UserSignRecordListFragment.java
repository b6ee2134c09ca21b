/*
 * Pages through the current user's sign records, ten per request, and parses each response into
 * UserSignRecordList items. It fills the same BaseRecyclerFragment hooks as the other list
 * fragments here: a vertical layout, an adapter over dataList, the URL, the parameters and a
 * parser.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.UserSignRecordListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.UserSignRecordList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class UserSignRecordListFragment extends BaseRecyclerFragment<UserSignRecordList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserSignRecordList, BaseViewHolder> initAdapter() {
		return new UserSignRecordListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.user_daka_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		params.put("pageindex", pageindex + "");
		// The page index comes from the inherited counter, and the page size is fixed at 10.
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<UserSignRecordList> filterResponse(String response) {
		if (API.filterJson(response)) {
			// A rejected response yields null, not an empty list.
			return API.parseJson(response, UserSignRecordList.class);
		}
		return null;
	}
}
