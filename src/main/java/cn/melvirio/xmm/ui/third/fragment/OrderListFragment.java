/*
 * Shows a school's OrderList entries, narrowed by a type and a search keyword, paged through
 * BaseRecyclerFragment. The keyword lives in the key field. refreshByKey, and a SearchKeyEvent
 * with type 2, each replace it and call refresh. setParams sends the keyword with every request to
 * API.GetSchoolDingDanList.
 */
package cn.melvirio.xmm.ui.third.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.OrderListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.OrderList;
import cn.melvirio.xmm.event.SearchKeyEvent;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class OrderListFragment extends BaseRecyclerFragment<OrderList> {

    public static OrderListFragment getInstance(int type, String schoolId) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("schoolId", schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int type;
    private String schoolId;

    @Override
    public void initArguments(Bundle arguments) {
        // Defaults are type 0 and an empty schoolId.
        type = arguments.getInt("type", 0);
        schoolId = arguments.getString("schoolId", "");
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<OrderList, BaseViewHolder> initAdapter() {
        return new OrderListAdapter(0, dataList, type);
    }

    @Override
    public String setUrl() {
        return API.GetSchoolDingDanList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams(schoolId);
        params.put("schoolid", schoolId);
        // type is sent unchanged, so 2 becomes "2", and the adapter gets the same value.
        params.put("type", type + "");
        // key starts as an empty string, so a load before any search sends an empty keyword.
        params.put("keyword", key);
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<OrderList> filterResponse(String response) {
        return API.filterJson(response) ? API.parseJson(response, OrderList.class) : null;
    }

    private String key = "";

    /**
     * Setting key before refresh lets the reload's setParams pick up the new keyword.
     */
    public void refreshByKey(String key) {
        this.key = key;
        refresh();
    }

    @Subscribe
    public void updateSearchKeyEvent(SearchKeyEvent event) {
        // SearchKeyEvents of any other type are ignored and leave key unchanged.
        if (2 == event.type) {
            this.key = event.key;
            refresh();
        }
    }
}
