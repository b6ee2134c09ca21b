/*
 * Shows a school's SchoolAppointmentList entries as a paged, vertical list. The school id comes in
 * through getInstance's arguments and is restored in initArguments. It is sent as schoolid, along
 * with the user-based parameters and the page number, on every request to API.school_appoint_list.
 * The parsed rows fill the dataList the adapter was given.
 */
package cn.melvirio.xmm.ui.third.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.SchoolAppointmentListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.SchoolAppointmentList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class SchoolAppointmentListFragment extends BaseRecyclerFragment<SchoolAppointmentList> {

    public static SchoolAppointmentListFragment getInstance(String schoolId) {
        SchoolAppointmentListFragment fragment = new SchoolAppointmentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schoolId", schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String schoolId;

    @Override
    public void initArguments(Bundle arguments) {
        // Falls back to an empty id when the argument is missing.
        schoolId = arguments.getString("schoolId", "");
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<SchoolAppointmentList, BaseViewHolder> initAdapter() {
        return new SchoolAppointmentListAdapter(0, dataList);
    }

    @Override
    public String setUrl() {
        return API.school_appoint_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParamsUserid();
        params.put("schoolid", schoolId);
        // pageindex is the base class's current page turned into text, so 4 becomes "4", and 10
        // rows are requested per page.
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<SchoolAppointmentList> filterResponse(String response) {
        // A response that fails API.filterJson yields null instead of a list.
        return API.filterJson(response) ? API.parseJson(response, SchoolAppointmentList.class) : null;
    }
}
