package cn.melvirio.aframework.view;

/**
 * 所有页面(Activity/Fragment)对 Presenter 暴露的基础接口
 */
public interface IBaseView {

    /**
     * 请求的 tag, 主要用于取消对应的请求
     */
    Object getRequestTag();

    /**
     * 显示加载对话框
     */
    void showLoading(CharSequence message);

    /**
     * 关闭加载对话框, 没有显示时调用也没关系
     */
    void dismissLoading();

    /**
     * 服务器返回错误码(登录失效等)时回调
     */
    void onErrorCodeResponse(String message);
}
