/*
 * Loads one course's details and toggles the user's favourite on that course, reporting each
 * result to the attached CourseDetailsView. onAttach stores the view only when it implements
 * CourseDetailsView, and onDetach clears it. Both request methods do nothing without a view. Every
 * callback checks the field again because a response can arrive after detach. Requests carry the
 * view's request tag.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.CourseDetails;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.CourseDetailsView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class CourseDetailsPresenter extends BasePresenter {

    /**
     * Set only by onAttach and cleared by onDetach; null means there is no view to report to.
     */
    protected CourseDetailsView mCourseDetailsView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof CourseDetailsView) {
            mCourseDetailsView = (CourseDetailsView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mCourseDetailsView != null) {
            mCourseDetailsView = null;
        }
    }

    public void getCourseDetails(String id) {
        if (mCourseDetailsView != null) {
            // The id is used twice: as the argument to API.getParams and as the "id" parameter.
            // The coordinates are turned into text by string concatenation.
            Map<String, String> params = API.getParams(id);
            params.put("id", id);
            params.put("userid", API.getUserId());
            params.put("lon", MyApplication.longitude + "");
            params.put("lat", MyApplication.latitude + "");
            ZmOkGo.request(API.GetKeChengDetail, params).tag(mCourseDetailsView.getRequestTag()).execute(new OkGoDatasListener<CourseDetails>(mCourseDetailsView, "课程详情", CourseDetails.class) {
                @Override
                public void onDatasResponse(List<CourseDetails> datas) {
                    // Only the first record is used; a null or empty list leaves the view
                    // untouched.
                    if (datas != null && datas.size() > 0) {
                        CourseDetails data = datas.get(0);
                        if (mCourseDetailsView != null) {
                            mCourseDetailsView.setCourseDetails(data);
                        }
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    // Overrides the listener's success path. An empty body is dropped without any
                    // view call. A body that API.filterJson accepts goes to the listener's own
                    // handling. Any other body hands the view null, so it can show that no details
                    // came back.
                    if (!TextUtils.isEmpty(response.body())) {
                        if (API.filterJson(response.body())) { // 请求成功
                            super.onSuccess(response);
                        } else {
                            if (mCourseDetailsView != null) {
                                mCourseDetailsView.setCourseDetails(null);
                            }
                        }
                    }
                }
            });
        }
    }

    public void collectCourse(final String id, final boolean isCollect) {
        if (mCourseDetailsView != null) {
            // Picks the wording for the progress and failure messages, so one method serves both
            // collect and uncollect.
            final String actionText = isCollect ? "收藏" : "取消收藏";
            Map<String, String> params = API.getParams(id);
            params.put("kechengid", id);
            params.put("userid", API.getUserId());
            ZmOkGo.request(API.ShouCangKeCheng, params).tag(mCourseDetailsView.getRequestTag()).execute(new OkGoSuccessListener(mCourseDetailsView,
                    "收藏课程", "正在" + actionText + "...", 3, actionText + "失败，请稍后再试！") {
                @Override
                public void onSuccessResponse(String data) {
                    if (mCourseDetailsView != null) {
                        // id and isCollect are final so the callback can hand back exactly what
                        // was requested, letting the view update that course's favourite state.
                        mCourseDetailsView.collectCourseSuccess(id, isCollect);
                    }
                }
            });
        }
    }
}
