package cn.melvirio.aframework.view;

/**
 * 下拉刷新列表页面: 收到列表请求的原始返回内容或错误信息
 */
public interface IPullToRefreshView extends IBaseView {

    /**
     * @param response 服务器返回的原始内容(可能为 null)
     */
    void onSuccessResponse(String response);

    void onFailedResponse(String error);
}
