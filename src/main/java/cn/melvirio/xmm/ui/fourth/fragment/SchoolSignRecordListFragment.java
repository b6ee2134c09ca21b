/*
 * Pages through sign records for a single school, ten per request. The school id is fixed when
 * getInstance creates the fragment. initArguments reads the id back from the arguments and
 * setParams sends it as schoolid on every page request.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.SchoolSignRecordListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.SchoolSignRecordList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class SchoolSignRecordListFragment extends BaseRecyclerFragment<SchoolSignRecordList> {
	
	private String schoolId;

	public static SchoolSignRecordListFragment getInstance(String schoolId) {
		SchoolSignRecordListFragment fragment = new SchoolSignRecordListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("schoolId", schoolId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle arguments) {
		// If the argument is missing, schoolId becomes "", so the request carries an empty
		// schoolid instead of a null one.
		schoolId = arguments.getString("schoolId", "");
	}
	
	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<SchoolSignRecordList, BaseViewHolder> initAdapter() {
		return new SchoolSignRecordListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.user_shangjia_daka_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		// The school id is added after the paging keys, so every page of the list is scoped to the
		// same school.
		params.put("schoolid", schoolId);
		return params;
	}

	@Override
	public List<SchoolSignRecordList> filterResponse(String response) {
		if (API.filterJson(response)) {
			// A rejected response yields null, not an empty list.
			return API.parseJson(response, SchoolSignRecordList.class);
		}
		return null;
	}
}
