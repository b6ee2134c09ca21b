/*
 * Submits the user's feedback text and tells the attached FeedBackView when the server accepted
 * it. The view is kept only while attached, so submitting does nothing without a view, and the
 * callback checks the field again before reporting.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.FeedBackView;

import java.util.Map;

public class FeedBackPresenter extends BasePresenter {

    private FeedBackView mFeedBackView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof FeedBackView) {
            mFeedBackView = (FeedBackView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mFeedBackView != null) {
            mFeedBackView = null;
        }
    }

    public void addFeedBack(String content) {
        if (mFeedBackView != null) {
            // Starts from the user-keyed parameter map, then adds the text under "content" as
            // given, with no trimming or empty check here.
            Map<String, String> params = API.getParamsUserid();
            params.put("content", content);
            ZmOkGo.request(API.AddYiJian, params).tag(mFeedBackView.getRequestTag()).execute(new OkGoSuccessListener(mFeedBackView,
                    "提交意见反馈", "正在提交意见反馈...", 3, "提交意见反馈失败，请稍后再试！") {
                @Override
                public void onSuccessResponse(String data) {
                    if (mFeedBackView != null) {
                        // No payload is passed on; the view only learns that the submission
                        // succeeded.
                        mFeedBackView.addFeedBackSuccess();
                    }
                }
            });
        }
    }

}
