/*
 * Lists the user's schools from API.GetSchoolInfoList through BaseRecyclerFragment, with
 * ListItemDecoration dividers between rows. It sends only the user-based parameters, with no page
 * index or page size. It logs both the parameters and the raw response under the same tag.
 */
package cn.melvirio.xmm.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.adapter.UserSchoolListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

public class UserSchoolListFragment extends BaseRecyclerFragment<UserSchoolList> {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        // The decoration is built from the host activity.
        return new ListItemDecoration(mActivity);
    }

    @Override
    public BaseQuickAdapter<UserSchoolList, BaseViewHolder> initAdapter() {
        return new UserSchoolListAdapter(0, dataList);
    }

    @Override
    public boolean setRefreshMode() {
        // Returns false to the base class's refresh-mode hook, which the other lists here leave as
        // the base class defines it.
        return false;
    }

    @Override
    public String setUrl() {
        return API.GetSchoolInfoList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParamsUserid();
        // Logs the outgoing parameter map before returning it.
        AtyUtils.i("学校列表", params.toString());
        return params;
    }

    @Override
    public List<UserSchoolList> filterResponse(String response) {
        // The raw response is logged before the API.filterJson check, so rejected responses are
        // logged too.
        AtyUtils.i("学校列表", response);
        return API.filterJson(response) ? API.parseJson(response, UserSchoolList.class) : null;
    }
}
