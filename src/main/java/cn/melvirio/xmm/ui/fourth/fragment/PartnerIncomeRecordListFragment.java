/*
 * Pages through one of two partner income lists, picked by type, with an optional date filter.
 * Both the type and the starting date come from getInstance through the fragment arguments.
 * refreshByDate later replaces the date and reloads, and setParams turns the "全部" default into an
 * empty date parameter.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.xmm.adapter.PartnerIncomeRecordListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.PartnerIncomeRecordList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class PartnerIncomeRecordListFragment extends BaseRecyclerFragment<PartnerIncomeRecordList> {

	private int type;
	private String date = "全部";

	public static PartnerIncomeRecordListFragment getInstance(int type, String date) {
		PartnerIncomeRecordListFragment fragment = new PartnerIncomeRecordListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		// A null date is stored here, but Bundle.getString with a default returns "全部" for a null
		// value, so the filter starts as "全部".
		bundle.putString("date", date);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle arguments) {
		type = arguments.getInt("type", 0);
		// If the date argument is missing or null, the filter falls back to "全部".
		date = arguments.getString("date", "全部");
	}

	public void refreshByDate(String date) {
		// The date is assigned before refresh() so the reload's parameters use the new value.
		this.date = date;
		refresh();
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<PartnerIncomeRecordList, BaseViewHolder> initAdapter() {
		return new PartnerIncomeRecordListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		// Type 0 selects the first endpoint and any other value selects the second.
		return type == 0 ? API.user_hehuoren_ls_list
				: API.user_hehuoren_tj_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		// For example, "全部" is sent as date="" and any other date string is sent unchanged.
		params.put("date", TextUtils.equals(date, "全部") ? "" : date);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<PartnerIncomeRecordList> filterResponse(String response) {
		// A rejected response yields null, not an empty list.
		if (API.filterJson(response)) {
			return API.parseJson(response, PartnerIncomeRecordList.class);
		}
		return null;
	}
}
