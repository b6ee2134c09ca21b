/*
 * Pages through the current user's collected courses, ten per request, and parses each response
 * into CollectCourseList items for the inherited adapter. The fragment also subscribes to Otto
 * CollectEvents and reloads only when the event concerns courses, so collection changes made
 * elsewhere show up in the list.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.CollectCourseListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.CollectCourseList;
import cn.melvirio.xmm.event.CollectEvent;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class CollectCourseListFragment extends BaseRecyclerFragment<CollectCourseList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<CollectCourseList, BaseViewHolder> initAdapter() {
		return new CollectCourseListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.GetMyShouCangKeChengList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<CollectCourseList> filterResponse(String response) {
		if (API.filterJson(response)) {
			// A rejected response yields null, not an empty list.
			return API.parseJson(response, CollectCourseList.class);
		}
		return null;
	}

	@Subscribe
	public void updateCollectEvent(CollectEvent event) {
		// Only type 2 triggers a reload, and type 1 is handled by CollectSchoolListFragment.
		if (event.type == 2) {// 更新课程收藏
			refresh();
		}
	}
}
