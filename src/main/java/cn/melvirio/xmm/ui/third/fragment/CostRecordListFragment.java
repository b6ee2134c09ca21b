/*
 * Shows a paged, vertical list of CostRecordList rows by filling in BaseRecyclerFragment's hooks:
 * a linear layout manager, an adapter over the base class's dataList, request parameters that
 * carry the current page, and a response parser.
 */
package cn.melvirio.xmm.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.CostRecordListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.CostRecordList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class CostRecordListFragment extends BaseRecyclerFragment<CostRecordList> {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<CostRecordList, BaseViewHolder> initAdapter() {
        // The adapter is handed the base class's dataList rather than a list of its own.
        return new CostRecordListAdapter(0, dataList);
    }

    @Override
    public String setUrl() {
        return null;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParamsUserid();
        // The page number goes out as text, so pageindex 3 becomes "3", and the page size is fixed
        // at 10.
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<CostRecordList> filterResponse(String response) {
        // Yields null rather than an empty list whenever API.filterJson rejects the response.
        return API.filterJson(response) ? API.parseJson(response, CostRecordList.class) : null;
    }
}
