/*
 * Loads schools near the location stored in MyApplication, one page at a time, filtered by
 * category and search keyword. A new keyword arrives either through refreshByKey or through a
 * SearchKeyEvent whose type matches this fragment's type; both store it and call refresh.
 */
package cn.melvirio.xmm.ui.first.fragment;

import android.os.Bundle;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.event.SearchKeyEvent;
import cn.melvirio.xmm.net.API;

import com.squareup.otto.Subscribe;

import java.util.Map;

public class NearbySchoolListFragment extends SchoolListFragment {

	protected int type;
	
	protected String categoryId = "0";
	
	/**
	 * Empty until a keyword arrives, so the first request sends an empty keyword.
	 */
	private String key = "";

	public static NearbySchoolListFragment getInstance(int type, String categoryId) {
		NearbySchoolListFragment fragment = new NearbySchoolListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("categoryId", categoryId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void initArguments(Bundle arguments) {
		type = arguments.getInt("type", 0);
		categoryId = arguments.getString("categoryId", "0");
	}

	public void refreshByKey(String key) {
		this.key = key;
		refresh();
	}
	
	@Override
	public String setUrl() {
		return API.GetSchoolList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("GetSchoolList");
		params.put("lon", MyApplication.longitude + "");
		params.put("lat", MyApplication.latitude + "");
		params.put("typeid", categoryId);
		params.put("keyword", key);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", getPageSize() + "");
		AtyUtils.i("附近校区", params.toString());
		return params;
	}
	
	/**
	 * Overridable page size, sent as pagesize; 10 here.
	 */
	protected int getPageSize() {
		return 10;
	}
	
	/**
	 * Otto delivers this only while the fragment is registered on a bus. Events for another type
	 * are ignored, e.g. a type 2 event when this fragment has type 1.
	 */
	@Subscribe
	public void updateSearchKeyEvent(SearchKeyEvent event) {
		if (type == event.type) {
			key = event.key;
			refresh();
		}
	}
}
