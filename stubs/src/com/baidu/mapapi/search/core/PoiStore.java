// 替身专用 (stand-in only, 真 SDK 没有此类): 百度地理编码和 POI 检索替身的数据源。本机没有百度检索服务，
// POI 取自 JSON 文件 stubs/pois.json (相对工作目录；系统属性 stubs.pois.file 可指向别处)，每次检索时重新读取。
// 文件是一个数组，每项: uid, name, address, province, city, district, street, streetNumber, lat, lng。
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PoiStore {

    public static final String DATA_PROPERTY = "stubs.pois.file";
    public static final String DATA_DEFAULT = "stubs/pois.json";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static final class Entry {
        public String uid, name, address, province, city, district, street, streetNumber;
        public LatLng location;

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.province = province;
            info.city = city;
            info.area = district;
            info.location = location;
            return info;
        }
    }

    /**
     * 读出全部 POI；文件不存在或读不了时为空列表
     */
    public static List<Entry> load() {
        List<Entry> list = new ArrayList<>();
        try (InputStream in = new FileInputStream(System.getProperty(DATA_PROPERTY, DATA_DEFAULT))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Entry e = new Entry();
                e.uid = o.optString("uid");
                e.name = o.optString("name");
                e.address = o.optString("address");
                e.province = o.optString("province");
                e.city = o.optString("city");
                e.district = o.optString("district");
                e.street = o.optString("street");
                e.streetNumber = o.optString("streetNumber");
                e.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                list.add(e);
            }
        } catch (Exception ignored) {
            // 没有数据：检索结果为 RESULT_NOT_FOUND
        }
        return list;
    }

    /**
     * 两点间的球面距离 (米)
     */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * 城市名相同 ("北京" 与 "北京市" 视为相同)
     */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && trimCity(a).equals(trimCity(b));
    }

    private static String trimCity(String city) {
        city = city.trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /**
     * 关键字中以空白分开的每个词都出现在名称或地址中
     */
    public static boolean matches(Entry e, String keyword) {
        if (keyword == null) {
            return true;
        }
        String text = e.name + " " + e.address;
        for (String word : keyword.trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检索结果在主线程异步送出
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
