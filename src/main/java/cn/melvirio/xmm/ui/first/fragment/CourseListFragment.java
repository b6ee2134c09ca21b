/*
 * Base list of courses: a vertical LinearLayoutManager, CourseListAdapter rows, and parsing of
 * server responses into CourseList items. URL and params are null here; subclasses such as
 * SchoolCourseListFragment supply them.
 */
package cn.melvirio.xmm.ui.first.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.CourseListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class CourseListFragment extends BaseRecyclerFragment<CourseList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<CourseList, BaseViewHolder> initAdapter() {
		return new CourseListAdapter(0, dataList);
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
	 * Returns null instead of a list when API.filterJson rejects the response.
	 */
	@Override
	public List<CourseList> filterResponse(String response) {
		return API.filterJson(response) ? API.parseJson(response, CourseList.class) : null;
	}
}
