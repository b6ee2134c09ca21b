/*
 * Lists the courses of one school, reusing the parent's course rows and parsing. The school id
 * comes from the arguments, defaulting to an empty string, and is sent as schoolid with the
 * current page index and a fixed page size of 10.
 */
package cn.melvirio.xmm.ui.first.fragment;

import android.os.Bundle;

import cn.melvirio.xmm.net.API;

import java.util.Map;

public class SchoolCourseListFragment extends CourseListFragment {

	private String id;

	public static SchoolCourseListFragment getInstance(String id) {
		SchoolCourseListFragment fragment = new SchoolCourseListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle arguments) {
		id = arguments.getString("id", "");
	}

	@Override
	public String setUrl() {
		return API.GetSchoolKeChengList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams(id);
		params.put("schoolid", id);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", 10 + "");
		return params;
	}
}
