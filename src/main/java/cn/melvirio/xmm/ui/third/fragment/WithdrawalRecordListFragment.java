/*
 * Shows a school's WithdrawalRecordList entries as a paged, vertical list requested from
 * API.GetSchoolTiXianLog with the user-based parameters, schoolid and the page number. getInstance
 * keeps the school id in the arguments Bundle and initArguments restores it. A UserEvent with type
 * 3 on the Otto bus reloads the list through refresh.
 */
package cn.melvirio.xmm.ui.third.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.WithdrawalRecordListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.WithdrawalRecordList;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class WithdrawalRecordListFragment extends BaseRecyclerFragment<WithdrawalRecordList> {

    public static WithdrawalRecordListFragment getInstance(String schoolId) {
        WithdrawalRecordListFragment fragment = new WithdrawalRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schoolId", schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String schoolId;

    @Override
    public void initArguments(Bundle arguments) {
        // A missing id becomes an empty string.
        schoolId = arguments.getString("schoolId", "");
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<WithdrawalRecordList, BaseViewHolder> initAdapter() {
        return new WithdrawalRecordListAdapter(0, dataList);
    }

    @Override
    public String setUrl() {
        return API.GetSchoolTiXianLog;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParamsUserid();
        params.put("schoolid", schoolId);
        params.put("pageindex", pageindex + "");
        // Each request asks for 10 rows of the base class's current page.
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<WithdrawalRecordList> filterResponse(String response) {
        // Returns null, not an empty list, when API.filterJson rejects the response.
        return API.filterJson(response) ? API.parseJson(response, WithdrawalRecordList.class) : null;
    }

    @Subscribe
    public void updateUserEvent(UserEvent event) {
        // Other UserEvent types leave the list as it is.
        if (event.type == 3) {
            refresh();
        }
    }
}
