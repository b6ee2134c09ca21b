/*
 * Fetches the latest app version with an empty POST and reports it through IVersionView.setVersion
 * while the view is attached. Success passes the first entry of data. An empty list, a non-success
 * code, an unparseable body or a network error each pass null.
 */
package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.bean.AppVersion;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.IVersionView;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;

/**
 * 版本检查: 从 url 获取最新版本, 结果交给 IVersionView.setVersion (失败时为 null)
 */
public class VersionPresenter extends BasePresenter {

    protected IVersionView mVersionView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof IVersionView) {
            mVersionView = (IVersionView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mVersionView = null;
    }

    public void getVersion(String url) {
        if (mVersionView == null) {
            return;
        }
        ZmOkGo.request(url, new HashMap<String, String>()).tag(mVersionView.getRequestTag())
                .execute(new OkGoDatasListener<AppVersion>(mVersionView, "版本更新", AppVersion.class) {

                    // Set only when onDatasResponse runs, which happens just for code 1. It starts
                    // fresh on every getVersion call, since each call builds a new listener.
                    private boolean delivered;

                    @Override
                    public void onDatasResponse(List<AppVersion> datas) {
                        delivered = true;
                        if (mVersionView != null) {
                            // An empty data array gives null, the same as a failure.
                            mVersionView.setVersion(datas != null && datas.size() > 0 ? datas.get(0) : null);
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // super runs first, so delivered is already set by the time it is checked.
                        // For code 0 or -1 it stays false, and null is reported after the
                        // superclass has toasted or notified the view.
                        super.onSuccess(response);
                        if (!delivered && mVersionView != null) {
                            mVersionView.setVersion(null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (mVersionView != null) {
                            mVersionView.setVersion(null);
                        }
                    }
                });
    }
}
