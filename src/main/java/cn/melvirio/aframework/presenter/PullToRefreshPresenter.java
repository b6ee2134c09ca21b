/*
 * Posts a form request for one page using the OkHttp client held by OkGo. It hands the raw body or
 * an error text to the attached IPullToRefreshView on the main thread. onAttach keeps the view
 * only if it implements that interface, and onDetach clears it, which turns later requests and
 * late results into no-ops.
 */
package cn.melvirio.aframework.presenter;

import android.os.Handler;
import android.os.Looper;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.IPullToRefreshView;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下拉刷新列表的请求: 把 url 和参数(含页码)POST 出去, 原始返回内容交给 IPullToRefreshView
 */
public class PullToRefreshPresenter extends BasePresenter {

    protected IPullToRefreshView mPullToRefreshView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof IPullToRefreshView) {
            mPullToRefreshView = (IPullToRefreshView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPullToRefreshView = null;
    }

    /**
     * 请求一页列表数据
     */
    public void requestData(String url, Map<String, String> params) {
        if (mPullToRefreshView == null) {
            return;
        }
        Request request;
        try {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values become "" so that FormBody.add gets a string for every key.
                    body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            request = new Request.Builder().url(url).tag(mPullToRefreshView.getRequestTag()).post(body.build()).build();
        } catch (Exception e) {
            deliverFailed(String.valueOf(e.getMessage()));
            return;
        }
        // OkHttp runs these callbacks on a background thread, so results are posted to the main
        // looper before they touch the view.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailed(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? null : response.body().string();
                if (!response.isSuccessful()) {
                    // A non-2xx reply becomes a failure such as "HTTP 500", and the body read
                    // above is dropped.
                    deliverFailed("HTTP " + response.code());
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked inside the Runnable because onDetach may run between posting
                        // and running.
                        if (mPullToRefreshView != null) {
                            mPullToRefreshView.onSuccessResponse(body);
                        }
                    }
                });
            }
        });
    }

    private void deliverFailed(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onFailedResponse(error);
                }
            }
        });
    }
}
