/*
 * Base list of schools: a vertical LinearLayoutManager, SchoolListAdapter rows, and parsing of
 * responses into SchoolList items. It has no request of its own, since URL and params are null;
 * NearbySchoolListFragment supplies both.
 */
package cn.melvirio.xmm.ui.first.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.SchoolListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class SchoolListFragment extends BaseRecyclerFragment<SchoolList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<SchoolList, BaseViewHolder> initAdapter() {
		return new SchoolListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return null;
	}

	@Override
	public Map<String, String> setParams() {
		return null;
	}

	/**
	 * A response rejected by API.filterJson yields null rather than an empty list.
	 */
	@Override
	public List<SchoolList> filterResponse(String response) {
		return API.filterJson(response) ? API.parseJson(response, SchoolList.class) : null;
	}
}
