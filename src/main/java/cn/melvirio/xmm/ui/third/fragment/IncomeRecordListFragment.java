/*
 * Shows a school's IncomeRecordList entries as a paged, vertical list through
 * BaseRecyclerFragment's hooks. getInstance stores the school id in the arguments and
 * initArguments restores it. setParams then sends that id, along with the user-based parameters
 * and the current page, on each request to API.GetSchoolShouYiLog.
 */
package cn.melvirio.xmm.ui.third.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.IncomeRecordListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.IncomeRecordList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class IncomeRecordListFragment extends BaseRecyclerFragment<IncomeRecordList> {

    /**
     * The schoolId travels in the arguments Bundle, so it is kept when Android recreates the
     * fragment.
     */
    public static IncomeRecordListFragment getInstance(String schoolId) {
        IncomeRecordListFragment fragment = new IncomeRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schoolId", schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String schoolId;

    @Override
    public void initArguments(Bundle arguments) {
        // An absent id becomes an empty string rather than null, so setParams puts a string under
        // schoolid.
        schoolId = arguments.getString("schoolId", "");
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<IncomeRecordList, BaseViewHolder> initAdapter() {
        return new IncomeRecordListAdapter(0, dataList);
    }

    @Override
    public String setUrl() {
        return API.GetSchoolShouYiLog;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParamsUserid();
        // Adds schoolid to the user-based map from API.getParamsUserid, with the page size fixed
        // at 10.
        params.put("schoolid", schoolId);
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<IncomeRecordList> filterResponse(String response) {
        // Returns null when API.filterJson rejects the response.
        return API.filterJson(response) ? API.parseJson(response, IncomeRecordList.class) : null;
    }
}
