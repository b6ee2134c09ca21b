// Stand-in for OkGo 3.x (com.lzy.okgo:okgo, not served): the request callback; everything but convertResponse runs on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** 在子线程把 okhttp 的响应转换成 T */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
