/*
 * Base callback for OkGo string requests that unwraps the server's code/msg envelope. It shows and
 * hides a loading dialog around the request and logs the raw body under name. Each reply goes to
 * onSuccessResponse, to the view's onErrorCodeResponse, or to an error toast. The mode bits choose
 * whether loading and toasts apply.
 */
package cn.melvirio.aframework.okgo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 请求回调: 服务器返回 {"code":1,"msg":"...","data":[...]}
 * <p>
 * code 1 成功 → onSuccessResponse(body); code -1 登录失效 → view.onErrorCodeResponse(msg);
 * 其他 → 失败, 提示 msg (没有 msg 时提示 errorText). 网络错误 → onError, 提示 errorText.
 * 顺序: onStart → onSuccess | onError → onFinish, 都在主线程.
 */
public abstract class OkGoSuccessListener extends StringCallback {

    /** mode: 显示并关闭加载对话框 */
    public static final int MODE_LOADING = 1;
    /** mode: 失败时提示 */
    public static final int MODE_TOAST = 2;

    private static final int CODE_SUCCESS = 1;
    private static final int CODE_FAILED = 0;
    private static final int CODE_ERROR = -1;

    private IBaseView view;
    private String name;
    private String loadingText;
    private int mode;
    private String errorText;

    /**
     * 不显示加载对话框, 失败时提示服务器返回的 msg
     */
    public OkGoSuccessListener(IBaseView view, String name) {
        this(view, name, "", MODE_TOAST, "");
    }

    /**
     * @param name        请求名称, 用作日志 tag
     * @param loadingText 加载对话框的文字, 为空时不显示加载对话框
     * @param mode        MODE_LOADING | MODE_TOAST 的组合
     * @param errorText   失败时的提示 (网络错误, 或服务器没有返回 msg)
     */
    public OkGoSuccessListener(IBaseView view, String name, String loadingText, int mode, String errorText) {
        this.view = view;
        this.name = name;
        this.loadingText = loadingText;
        this.mode = mode;
        this.errorText = errorText;
    }

    /**
     * 请求成功 (code 1), response 为服务器返回的原始内容
     */
    public abstract void onSuccessResponse(String response);

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // Needs both the MODE_LOADING bit and non-empty loadingText. onFinish checks the same
        // condition, so the dialog is hidden only when it was shown. Mode 3 does both, while mode
        // 2 only toasts.
        if (isShowLoading()) {
            view.showLoading(loadingText);
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        String body = response.body();
        AtyUtils.i(name, body);
        JSONObject json = null;
        try {
            json = JSON.parseObject(body);
        } catch (Exception e) {
            AtyUtils.i(name, e.toString());
        }
        // A body that does not parse, or that has no code field, counts as code 0 and takes the
        // failure branch, because getIntValue returns 0 for a missing key.
        int code = json == null ? CODE_FAILED : json.getIntValue("code");
        String msg = json == null ? null : json.getString("msg");
        if (code == CODE_SUCCESS) {
            onSuccessResponse(body);
        } else if (code == CODE_ERROR) {
            // Code -1 skips the toast and passes msg, which may be null, to the view.
            view.onErrorCodeResponse(msg);
        } else {
            // Example: {"code":0} has no msg, so errorText is shown, while {"code":0,"msg":"x"}
            // shows x.
            showError(TextUtils.isEmpty(msg) ? errorText : msg);
        }
    }

    @Override
    public void onError(Response<String> response) {
        AtyUtils.i(name, String.valueOf(response.getException()));
        // Network and HTTP failures never reach the code check. They toast errorText whenever
        // MODE_TOAST is set.
        showError(errorText);
    }

    @Override
    public void onFinish() {
        if (isShowLoading()) {
            view.dismissLoading();
        }
    }

    private boolean isShowLoading() {
        return (mode & MODE_LOADING) != 0 && !TextUtils.isEmpty(loadingText);
    }

    private void showError(String text) {
        if ((mode & MODE_TOAST) != 0) {
            AtyUtils.showShort(AfApplication.appContext, text, false);
        }
    }
}
