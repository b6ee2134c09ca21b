/*
 * Lists a school's courses for management, reusing CourseListFragment's list handling with its own
 * URL, parameters, adapter and presenter. Button taps inside a row either open AddCourseActivity
 * or go through CourseManagePresenter, which reports back through the CourseManageView callbacks.
 * Each success callback posts a CourseEvent on the Otto bus with its own code and the course id.
 * The @Subscribe handler here refreshes on any CourseEvent it receives, so a finished action
 * reloads the list.
 */
package cn.melvirio.xmm.ui.third.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.adapter.CourseManageAdapter;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.dialog.SortCourseDialog;
import cn.melvirio.xmm.event.CourseEvent;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.CourseManagePresenter;
import cn.melvirio.xmm.ui.first.fragment.CourseListFragment;
import cn.melvirio.xmm.ui.third.activity.AddCourseActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.CourseManageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.Map;

import zm.bus.event.BusProvider;

public class CourseManageFragment extends CourseListFragment implements CourseManageView, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Packs type and schoolId into the arguments Bundle, which Android keeps when it recreates the
     * fragment, and initArguments reads them back.
     */
    public static CourseManageFragment getInstance(int type, String schoolId) {
        CourseManageFragment fragment = new CourseManageFragment();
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
        // Missing arguments fall back to type 0 and an empty schoolId.
        type = arguments.getInt("type", 0);
        schoolId = arguments.getString("schoolId", "");
    }

    @Override
    public String setUrl() {
        return API.GetSchoolKeChengGuanLiList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams(schoolId);
        params.put("schoolid", schoolId);
        // The server gets one less than the stored type, so type 1 goes out as "0", while the
        // adapter still gets the unshifted value.
        params.put("type", (type - 1) + "");
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        return params;
    }

    @Override
    public BaseQuickAdapter<CourseList, BaseViewHolder> initAdapter() {
        // The adapter receives the shared dataList and the same type, and it routes row button
        // taps to onItemChildClick here.
        CourseManageAdapter mAdapter = new CourseManageAdapter(0, dataList, type);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // onItemChildClick and the dialog callbacks cast mPresenter to CourseManagePresenter, so
        // this must keep returning that class or a subclass of it.
        return new CourseManagePresenter();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        // Taps that FastClickUtil flags as too quick are dropped before any action starts.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // position indexes dataList directly, so it must match the adapter's row order, and the
        // dialog callbacks below capture item.
        CourseList item = dataList.get(position);
        switch (v.getId()) {
            case R.id.tv_shang_jia:
                // R.id.tv_shang_jia opens AddCourseActivity with the school and this course's id
                // instead of calling the presenter.
                startActivity(new Intent(mActivity, AddCourseActivity.class)
                        .putExtra("schoolId", schoolId).putExtra("id", item.id));
                break;

            case R.id.tv_xia_jia:
                ((CourseManagePresenter) mPresenter).downCourse(item);
                break;

            case R.id.tv_pai_xu:
                // The dialog opens preset with the item's current sort_num. Its callback casts the
                // first extra to String and passes it on as the new sort value. The callback's int
                // type parameter hides the field of the same name.
                new SortCourseDialog(mActivity, new OnCallbackListener() {

                    @Override
                    public void onCallback(int type, Object... obj) {
                        String sort = (String) obj[0];
                        ((CourseManagePresenter) mPresenter).sortCourse(sort, item);
                    }
                }).showSortCourseDialog(item.sort_num);
                break;

            case R.id.tv_shan_chu:
                // Deletion runs only after the confirm button of this hint dialog is pressed.
                new DefaultHintDialog(mActivity).showHintDialog2("确定删除该课程？", new ConfirmHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        ((CourseManagePresenter) mPresenter).delCourse(item);
                    }
                });
                break;
        }
    }

    @Override
    public void downCourseSuccess(CourseList item) {
        // Codes posted on the bus are 1 from downCourseSuccess, 2 from sortCourseSuccess, 3 from
        // upCourseSuccess and 4 from delCourseSuccess, each sent with the course id.
        BusProvider.getInstance().post(new CourseEvent(1, item.id));
    }

    @Override
    public void sortCourseSuccess(String sort, CourseList item) {
        BusProvider.getInstance().post(new CourseEvent(2, item.id));
    }

    @Override
    public void upCourseSuccess(CourseList item) {
        BusProvider.getInstance().post(new CourseEvent(3, item.id));
    }

    @Override
    public void delCourseSuccess(CourseList item) {
        BusProvider.getInstance().post(new CourseEvent(4, item.id));
    }

    @Subscribe
    public void updateCourseEvent(CourseEvent event) {
        // Ignores the event's code and id and reloads the whole list.
        refresh();
    }

}
