/*
 * Pages through the current user's collected schools, ten per request, and sends the position held
 * in MyApplication with every page. The fragment reloads on CollectEvent, but only for type 1,
 * which is the school case.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.CollectSchoolListAdapter;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.CollectSchoolList;
import cn.melvirio.xmm.event.CollectEvent;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class CollectSchoolListFragment extends BaseRecyclerFragment<CollectSchoolList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<CollectSchoolList, BaseViewHolder> initAdapter() {
		return new CollectSchoolListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		return API.GetMyShouCangSchoolList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		// Longitude and latitude are read when each request is built, so each page uses whatever
		// position MyApplication holds at that moment.
		params.put("lon", MyApplication.longitude + "");
		params.put("lat", MyApplication.latitude + "");
		return params;
	}

	@Override
	public List<CollectSchoolList> filterResponse(String response) {
		if (API.filterJson(response)) {
			// A rejected response yields null, not an empty list.
			return API.parseJson(response, CollectSchoolList.class);
		}
		return null;
	}

	@Subscribe
	public void updateCollectEvent(CollectEvent event) {
		// Type 2 events are ignored here because they belong to the course list.
		if (event.type == 1) {// 更新学校收藏
			refresh();
		}
	}
}
