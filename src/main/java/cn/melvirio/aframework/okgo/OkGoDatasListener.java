/*
 * Runs after OkGoSuccessListener has accepted a response with code 1. It turns the body's data
 * array into a list of clazz objects for onDatasResponse. The shorter constructors only fill in
 * defaults.
 */
package cn.melvirio.aframework.okgo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.view.IBaseView;

/**
 * 返回数据的请求回调: 成功后把 data 数组解析成 List&lt;T&gt; 交给 onDatasResponse
 * (单个对象、字符串或数字也是只有一个元素的数组)
 */
public abstract class OkGoDatasListener<T> extends OkGoSuccessListener {

    private Class<T> clazz;

    /**
     * 不显示加载对话框, 失败时提示服务器返回的 msg
     */
    public OkGoDatasListener(IBaseView view, String name, Class<T> clazz) {
        // The empty loading text makes isShowLoading false, so no loading dialog appears.
        this(view, name, "", MODE_TOAST, "", clazz);
    }

    /**
     * @param loadingText 加载对话框的文字, 为空时不显示
     */
    public OkGoDatasListener(IBaseView view, String name, String loadingText, Class<T> clazz) {
        this(view, name, loadingText, MODE_LOADING | MODE_TOAST, "", clazz);
    }

    public OkGoDatasListener(IBaseView view, String name, int mode, String errorText, Class<T> clazz) {
        this(view, name, "", mode, errorText, clazz);
    }

    public OkGoDatasListener(IBaseView view, String name, String loadingText, int mode, String errorText, Class<T> clazz) {
        super(view, name, loadingText, mode, errorText);
        this.clazz = clazz;
    }

    public abstract void onDatasResponse(List<T> datas);

    @Override
    public void onSuccessResponse(String response) {
        // The body is parsed a second time here. A missing or null data field yields an empty list
        // rather than null. Example: {"code":1,"data":[{..},{..}]} gives a list of two.
        JSONArray data = JSON.parseObject(response).getJSONArray("data");
        onDatasResponse(data == null ? new ArrayList<T>() : data.toJavaList(clazz));
    }
}
