/*
 * Sends the list request through ZmOkGo instead of a raw OkHttp call, and forwards either the body
 * or the exception text to the attached view.
 */
package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.okgo.ZmOkGo;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Map;

/**
 * 用 OkGo(ZmOkGo)请求列表数据, 请求以页面的 getRequestTag() 为 tag, 页面销毁时取消
 */
public class PullToRefreshOkGoPresenter extends PullToRefreshPresenter {

    @Override
    public void requestData(String url, Map<String, String> params) {
        if (mPullToRefreshView == null) {
            return;
        }
        // The tag is the view's request tag, so AfFragment.onDestroy's cancelTag cancels this
        // request too. Each callback rechecks the view because onDetach may run before the reply
        // arrives.
        ZmOkGo.request(url, params).tag(mPullToRefreshView.getRequestTag()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onSuccessResponse(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onFailedResponse(String.valueOf(response.getException()));
                }
            }
        });
    }
}
