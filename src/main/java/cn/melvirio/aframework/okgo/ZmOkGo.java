/*
 * Builds OkGo POST requests from a url and a form parameter map, optionally adding headers or a
 * list of files. Callers then set a tag and call execute.
 */
package cn.melvirio.aframework.okgo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 网络请求入口: 都是 POST, 普通请求表单提交, 上传文件时 multipart
 */
public class ZmOkGo {

    public static PostRequest<String> request(String url, Map<String, String> params) {
        return OkGo.<String>post(url).params(params);
    }

    /**
     * @param headers 作为 HTTP 请求头发送
     */
    public static PostRequest<String> request(String url, Map<String, String> params, Map<String, String> headers) {
        PostRequest<String> request = request(url, params);
        // A null header map is allowed and adds nothing. Each entry becomes one request header.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.headers(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }

    /**
     * 上传文件: 参数和文件 (字段名 fileKey) 一起 multipart 提交
     */
    public static PostRequest<String> upload(String url, Map<String, String> params, String fileKey, List<File> files) {
        // Reuses request for the url and params, so an upload carries the same fields as a plain
        // request.
        return request(url, params).addFileParams(fileKey, files);
    }
}
