/*
 * Shows one kind of school content in a single list, chosen by type: 1 for the school details, 2
 * for school news, 3 for teacher introductions. Type defaults to 1 when absent. The school id is
 * sent as id, and responses are parsed into SchoolDataList rows shown by SchoolDataListAdapter.
 * Refresh mode is off.
 */
package cn.melvirio.xmm.ui.first.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.SchoolDataListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.SchoolDataList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class SchoolDataListFragment extends BaseRecyclerFragment<SchoolDataList> {

	private int type;
	private String id;

	public static SchoolDataListFragment getInstance(int type, String id) {
		SchoolDataListFragment fragment = new SchoolDataListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle arguments) {
		type = arguments.getInt("type", 1);
		id = arguments.getString("id", "");
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<SchoolDataList, BaseViewHolder> initAdapter() {
		return new SchoolDataListAdapter(0, dataList);
	}

	/**
	 * Any other type leaves the URL as an empty string rather than null; e.g. type 4 returns "".
	 */
	@Override
	public String setUrl() {
		String url = "";
		switch (type) {
		case 1:// 学校详情
			url = API.GetSchoolAbout;
			break;
		case 2:// 学校动态
			url = API.GetSchoolDongTai;
			break;
		case 3:// 名师介绍
			url = API.GetSchoolTeacher;
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams(id);
		params.put("id", id);
		return params;
	}

	/**
	 * Null when the response fails API.filterJson.
	 */
	@Override
	public List<SchoolDataList> filterResponse(String response) {
		return API.filterJson(response) ? API.parseJson(response, SchoolDataList.class) : null;
	}
}
