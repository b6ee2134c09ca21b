/*
 * Wraps image paths as objects with a url field and serializes them into a JSON array.
 */
package cn.melvirio.xmm.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JsonImgs implements Serializable {

    public String url; // 图片url

    public static String getJsonImgs(List<String> photos) {
        // Null or empty input gives "", while ["a.jpg"] gives [{"url":"a.jpg"}].
        String photosJson = "";
        if (photos != null && photos.size() > 0) {
            List<JsonImgs> imgs = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                JsonImgs imgbean = new JsonImgs();
                imgbean.url = photos.get(i);
                imgs.add(imgbean);
            }
            photosJson = JSON.toJSONString(imgs);
        }
        return photosJson;
    }
}
