// Stand-in for OkGo 3.x (com.lzy.okgo:okgo, not served): POST, form-encoded, multipart when files are attached.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        if (key != null && files != null && !files.isEmpty()) {
            List<File> list = fileParams.get(key);
            if (list == null) fileParams.put(key, list = new ArrayList<>());
            list.addAll(files);
        }
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) form.add(entry.getKey(), entry.getValue());
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) multipart.addFormDataPart(entry.getKey(), entry.getValue());
        for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
            for (File file : entry.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName().replace("#", ""));
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return multipart.build();
    }
}
