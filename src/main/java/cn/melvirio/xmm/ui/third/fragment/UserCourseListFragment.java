/*
 * Lists the current user's courses of one type, paged through BaseRecyclerFragment against
 * API.GetMyKeChengList. The type given to getInstance is saved in the arguments and restored by
 * initArguments. It is then used both by the adapter and as the type request parameter, so the
 * rows and the query stay on the same type.
 */
package cn.melvirio.xmm.ui.third.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xmm.adapter.UserCourseListAdapter;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.UserCourseList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class UserCourseListFragment extends BaseRecyclerFragment<UserCourseList> {

    public static UserCourseListFragment getInstance(int type) {
        UserCourseListFragment fragment = new UserCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int type;

    @Override
    public void initArguments(Bundle arguments) {
        // A missing type defaults to 0.
        type = arguments.getInt("type", 0);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<UserCourseList, BaseViewHolder> initAdapter() {
        return new UserCourseListAdapter(0, dataList, type);
    }

    @Override
    public String setUrl() {
        return API.GetMyKeChengList;
    }

    @Override
    public Map<String, String> setParams() {
        // No school id is sent here, only the user-based parameters plus type and paging: type 2
        // on page 3 sends type "2", pageindex "3" and pagesize "10".
        Map<String, String> params = API.getParamsUserid();
        params.put("type", type + "");
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public List<UserCourseList> filterResponse(String response) {
        // Returns null when API.filterJson rejects the response.
        return API.filterJson(response) ? API.parseJson(response, UserCourseList.class) : null;
    }
}
