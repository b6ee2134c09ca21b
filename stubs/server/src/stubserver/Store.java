// ApiService.asmx 替身的一部分: 内存里的数据, 从 seed.json 读入 (见 ApiServiceStub).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 内存里的全部数据 (seed.json 的副本) 和几个通用的小工具。调用方负责在 this 上同步。 */
final class Store {

    /** 应答里这些键的值若是 "/..." 路径，就补成 base + 路径。 */
    private static final Set<String> URL_KEYS = new HashSet<>(Arrays.asList("img", "imgurl", "url", "fengmian_url", "avatar",
            "banner_image", "banner_video", "imgsrc", "img1", "img2", "img3", "img4", "share_img", "zhizhaoimg",
            "idcardimgzheng", "idcardimgfan", "app_url"));
    private static final long SMS_TTL = 10 * 60 * 1000L;

    final String base;
    final File filesDir;
    final File uploadDir;
    final JSONObject db;
    final Random rnd = new Random();
    /** 手机号|类型 -> {验证码, 发送时间} */
    final Map<String, Object[]> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    private int uploadSeq;

    Store(String seed, String base, File filesDir) throws IOException {
        this.base = base;
        this.filesDir = filesDir;
        this.uploadDir = Files.createTempDirectory("stubserver-upload").toFile();
        Matcher m = Pattern.compile("\\{today(?:-(\\d+))?\\}").matcher(seed.replace("{base}", base));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, day(m.group(1) == null ? 0 : -Integer.parseInt(m.group(1))));
        }
        m.appendTail(sb);
        db = JSON.parseObject(sb.toString(), Feature.OrderedField);
    }

    // ---- 表 ----

    JSONArray table(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    List<JSONObject> rows(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject o = table(table).getJSONObject(i);
            if (p == null || p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JSONObject find(String table, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (JSONObject o : rows(table, null)) {
            if (String.valueOf(value).equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    /** 加一行并给它下一个编号。 */
    JSONObject insert(String table, JSONObject row) {
        long max = 0;
        for (JSONObject o : rows(table, null)) {
            try {
                max = Math.max(max, Long.parseLong(o.getString("id")));
            } catch (NumberFormatException ignored) {
                // 非数字编号不参与
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("id", String.valueOf(max + 1));
        r.putAll(row);
        table(table).add(r);
        return r;
    }

    JSONObject config() {
        return db.getJSONObject("config");
    }

    // ---- 短信验证码 ----

    void putSms(String phone, String type, String code) {
        sms.put(phone + "|" + type, new Object[]{code, System.currentTimeMillis()});
        lastSms.put(phone, code);
    }

    /** 还有效的验证码，没有或已过期则为 null。 */
    String validSms(String phone, String type) {
        Object[] e = sms.get(phone + "|" + type);
        return e == null || System.currentTimeMillis() - (Long) e[1] > SMS_TTL ? null : (String) e[0];
    }

    // ---- 文件 ----

    /** 存一个上传 (或 Base64 解出) 的文件，返回相对路径 /upload/... */
    String saveUpload(byte[] data, String ext) throws IOException {
        String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + (++uploadSeq) + "." + ext;
        try (FileOutputStream out = new FileOutputStream(new File(uploadDir, name))) {
            out.write(data);
        }
        return "/upload/" + name;
    }

    void deleteUploads() {
        File[] fs = uploadDir.listFiles();
        if (fs != null) {
            for (File f : fs) {
                f.delete();
            }
        }
        uploadDir.delete();
    }

    /** App 送回来的地址：本服务的文件去掉主机部分，其它原样保存。 */
    static String rel(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        Matcher m = Pattern.compile("^https?://[^/]+(/(?:upload|files)/.*)$").matcher(u);
        return m.matches() ? m.group(1) : u;
    }

    String abs(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    /** 应答数据里的图片地址都补成绝对地址 (就地修改的是应答专用的副本)。 */
    Object absUrls(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                Object v = e.getValue();
                m.put(String.valueOf(e.getKey()), v instanceof String && URL_KEYS.contains(String.valueOf(e.getKey())) ? abs((String) v) : absUrls(v));
            }
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object v : (List<?>) o) {
                l.add(absUrls(v));
            }
            return l;
        }
        return o;
    }

    // ---- 时间、金额、距离 ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 今天加 offset 天，yyyy-MM-dd。 */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 两点距离 (haversine)，返回 {数值, 单位}：不到 1 公里用 m，否则 km。 */
    static Object[] distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        double m = 2 * r * Math.asin(Math.sqrt(a));
        return m < 1000 ? new Object[]{(double) Math.round(m), "m"} : new Object[]{money(m / 1000), "km"};
    }

    static double meters(Object[] d) {
        return (Double) d[0] * ("km".equals(d[1]) ? 1000 : 1);
    }

    /** 按 add_time 倒序 (同时间按编号倒序)。 */
    static final Comparator<JSONObject> NEWEST = (a, b) -> {
        String ta = a.getString("add_time") == null ? a.getString("addtime") : a.getString("add_time");
        String tb = b.getString("add_time") == null ? b.getString("addtime") : b.getString("add_time");
        int c = String.valueOf(tb).compareTo(String.valueOf(ta));
        return c != 0 ? c : Long.compare(idNum(b), idNum(a));
    };

    static long idNum(JSONObject o) {
        try {
            return Long.parseLong(o.getString("id"));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
