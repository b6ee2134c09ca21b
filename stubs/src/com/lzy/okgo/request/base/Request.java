// Stand-in for OkGo 3.x (com.lzy.okgo:okgo, not served): request base (tag, params, headers, execute) on okhttp 3.12.
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** 与 OkGo 相同: key 或 value 为 null 的参数不发送 */
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) this.params.put(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract RequestBody generateRequestBody();

    /** 异步执行; onStart、onSuccess/onError、onFinish 都在主线程回调, 按 tag 取消的请求不再回调 */
    public void execute(final Callback<T> callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        Call call;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> entry : headers.entrySet()) builder.header(entry.getKey(), entry.getValue());
            call = OkGo.getInstance().getOkHttpClient().newCall(builder.post(generateRequestBody()).build());
        } catch (Throwable e) { // 例如 url 为空或不合法
            deliver(callback, null, Response.<T>error(null, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // One failed attempt goes straight to onError; OkGo 3 first retries a request that
                // timed out, three times by default.
                if (!call.isCanceled()) deliver(callback, call, Response.<T>error(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                int code = response.code();
                if (code == 404 || code >= 500) {
                    result = Response.error(response, new IOException("HTTP " + code + " " + response.message()));
                } else {
                    try {
                        result = Response.success(callback.convertResponse(response), response);
                    } catch (Throwable e) {
                        result = Response.error(response, e);
                    }
                }
                response.close();
                deliver(callback, call, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Call call, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            OkGo.getInstance().getDelivery().post(runnable);
        }
    }
}
