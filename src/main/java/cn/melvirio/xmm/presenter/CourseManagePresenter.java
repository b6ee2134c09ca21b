/*
 * Sends management actions for one course: taking it down, putting it up, changing its sort number
 * or deleting it. It then tells the attached CourseManageView which item succeeded. Each action
 * starts from API.getParams with the course id, adds the id as "kechengid" and posts to its own
 * endpoint under the view's request tag. It uses OkGoSuccessListener with action-specific progress
 * and failure texts. Pull-to-refresh state belongs to PullToRefreshOkGoPresenter, whose attach and
 * detach run before this class keeps or drops its own typed view.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.CourseManageView;

import java.util.Map;

public class CourseManagePresenter extends PullToRefreshOkGoPresenter {

    /**
     * Typed reference to the view the parent also receives; null when the view is not a
     * CourseManageView or after detach.
     */
    protected CourseManageView mCourseManageView;

    @Override
    public void onAttach(IBaseView view) {
        // The parent is attached first, so its refresh handling gets the view even when this cast
        // does not apply.
        super.onAttach(view);
        if (view instanceof CourseManageView) {
            mCourseManageView = (CourseManageView) view;
        }
    }

    @Override
    public void onDetach() {
        // Parent detach runs first; then the typed reference is dropped, so late callbacks see
        // null and do nothing.
        super.onDetach();
        if (mCourseManageView != null) {
            mCourseManageView = null;
        }
    }

    public void downCourse(final CourseList item) {
        if (mCourseManageView != null) {
            Map<String, String> params = API.getParams(item.id);
            params.put("kechengid", item.id);
            ZmOkGo.request(API.SetDownKeCheng, params).tag(mCourseManageView.getRequestTag()).execute(new OkGoSuccessListener(mCourseManageView,
                    "下架课程", "正在下架课程...", 3, "下架课程失败，请稍后再试！") {
                @Override
                public void onSuccessResponse(String data) {
                    if (mCourseManageView != null) {
                        // The same CourseList object passed in is returned, so the view can update
                        // or remove that exact row.
                        mCourseManageView.downCourseSuccess(item);
                    }
                }
            });
        }
    }

    public void sortCourse(final String sort, final CourseList item) {
        if (mCourseManageView != null) {
            Map<String, String> params = API.getParams(item.id);
            params.put("kechengid", item.id);
            // The sort value is sent as given; no parsing or range check happens here.
            params.put("sort_num", sort);
            ZmOkGo.request(API.SetKeChengSortNum, params).tag(mCourseManageView.getRequestTag()).execute(new OkGoSuccessListener(mCourseManageView,
                    "排序课程", "正在排序课程...", 3, "排序课程失败，请稍后再试！") {
                @Override
                public void onSuccessResponse(String data) {
                    if (mCourseManageView != null) {
                        // Both the new sort value and the item come back, so the view can reorder
                        // without reloading.
                        mCourseManageView.sortCourseSuccess(sort, item);
                    }
                }
            });
        }
    }

    public void upCourse(final CourseList item) {
        if (mCourseManageView != null) {
            Map<String, String> params = API.getParams(item.id);
            params.put("kechengid", item.id);
            ZmOkGo.request(API.SetUpKeCheng, params).tag(mCourseManageView.getRequestTag()).execute(new OkGoSuccessListener(mCourseManageView,
                    "上架课程", "正在上架课程...", 3, "上架课程失败，请稍后再试！") {
                @Override
                public void onSuccessResponse(String data) {
                    if (mCourseManageView != null) {
                        mCourseManageView.upCourseSuccess(item);
                    }
                }
            });
        }
    }

    public void delCourse(final CourseList item) {
        if (mCourseManageView != null) {
            Map<String, String> params = API.getParams(item.id);
            params.put("kechengid", item.id);
            ZmOkGo.request(API.DeleteKeCheng, params).tag(mCourseManageView.getRequestTag()).execute(new OkGoSuccessListener(mCourseManageView,
                    "删除课程", "正在删除课程...", 3, "删除课程失败，请稍后再试！") {
                @Override
                public void onSuccessResponse(String data) {
                    if (mCourseManageView != null) {
                        // Skipped when the view was detached while the request was in flight.
                        mCourseManageView.delCourseSuccess(item);
                    }
                }
            });
        }
    }
}
