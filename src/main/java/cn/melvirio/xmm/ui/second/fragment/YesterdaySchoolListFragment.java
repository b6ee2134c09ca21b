/*
 * Reuses SchoolListFragment's paging, but swaps in SchoolListAdapter2 and the GetZuoRiZhiXingList
 * endpoint. Each request sends the current pageindex and the page size from getPagesize.
 */
package cn.melvirio.xmm.ui.second.fragment;

import cn.melvirio.xmm.adapter.SchoolListAdapter2;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.first.fragment.SchoolListFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class YesterdaySchoolListFragment extends SchoolListFragment {

    @Override
    public BaseQuickAdapter<SchoolList, BaseViewHolder> initAdapter() {
        return new SchoolListAdapter2(0, dataList);
    }

    @Override
    public String setUrl() {
        return API.GetZuoRiZhiXingList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("GetZuoRiZhiXingList");
        params.put("pageindex", pageindex + "");
        params.put("pagesize", getPagesize() + "");
        return params;
    }

    /**
     * A hook for subclasses: SecondFragment1 returns 3, so its requests send pagesize "3" rather
     * than "10".
     */
    protected int getPagesize() {
        return 10;
    }

}
