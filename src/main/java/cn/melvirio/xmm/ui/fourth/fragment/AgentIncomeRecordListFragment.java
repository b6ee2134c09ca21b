/*
 * Pages through one of two income-record lists for the current user, picked by the type argument
 * and optionally narrowed to a date. The class fills in the hooks of BaseRecyclerFragment: a
 * vertical layout, an adapter over the inherited dataList, the request URL, the request parameters
 * and a parser for the response. A host can call refreshByDate to change the date filter and
 * reload the list.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.xmm.adapter.AgentIncomeRecordListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.AgentIncomeRecordList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class AgentIncomeRecordListFragment extends BaseRecyclerFragment<AgentIncomeRecordList> {

	private int type;
	/**
	 * "全部" is the default and means no date filter, because setParams sends it as an empty date.
	 */
	private String date = "全部";

	public static AgentIncomeRecordListFragment getInstance(int type) {
		AgentIncomeRecordListFragment fragment = new AgentIncomeRecordListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle arguments) {
		// If the "type" argument is missing, type falls back to 0, which selects the first
		// endpoint.
		type = arguments.getInt("type", 0);
	}

	public void refreshByDate(String date) {
		// The date is stored before refresh() so the reload reads the new value in setParams.
		this.date = date;
		refresh();
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<AgentIncomeRecordList, BaseViewHolder> initAdapter() {
		return new AgentIncomeRecordListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		// Type 0 selects the first endpoint and any other value selects the second.
		return type == 0 ? API.user_shengdai_ls_list
				: API.user_shidai_ls_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		// For example, "全部" is sent as date="" and any other date string is sent as it is.
		params.put("date", TextUtils.equals(date, "全部") ? "" : date);
		// pageindex is the inherited page counter, and the page size is fixed at 10.
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<AgentIncomeRecordList> filterResponse(String response) {
		// A response that filterJson rejects yields null, not an empty list.
		if (API.filterJson(response)) {
			return API.parseJson(response, AgentIncomeRecordList.class);
		}
		return null;
	}
}
