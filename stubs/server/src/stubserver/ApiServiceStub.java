/*
 * ApiService.asmx 的替身：只听 127.0.0.1，数据在内存里，每次启动从 seed.json 重新读入。
 *
 * 单独启动 (在仓库根目录执行，参数是端口，0 = 任选空闲端口):
 *   mvn -q test-compile exec:java -Dexec.mainClass=stubserver.ApiServiceStub -Dexec.classpathScope=test -Dexec.args=8080
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServiceStub {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;

    private ApiServiceStub(HttpServer server, ExecutorService executor, Store store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
    }

    /** 启动替身；port 为 0 时任选空闲端口。 */
    public static ApiServiceStub start(int port) throws IOException {
        File home = home();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Store store = new Store(new String(readAll(new FileInputStream(new File(home, "seed.json"))), StandardCharsets.UTF_8),
                base, new File(home, "files"));
        ExecutorService executor = Executors.newCachedThreadPool();
        ApiServiceStub stub = new ApiServiceStub(server, executor, store);
        server.createContext("/", stub::handle);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        store.deleteUploads();
    }

    /** 最近一次发到该手机号的短信验证码 (任何类型)，没有则为 null。 */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080);
        System.out.println(stub.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod()) || "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            if (path.startsWith("/ApiService.asmx/")) {
                api(ex, path.substring("/ApiService.asmx/".length()));
            } else if (get && path.startsWith("/files/")) {
                file(ex, new File(store.filesDir, path.substring(7)));
            } else if (get && path.startsWith("/upload/")) {
                file(ex, new File(store.uploadDir, path.substring(8)));
            } else if (get && path.startsWith("/share/")) {
                String html;
                synchronized (store) {
                    html = Api.sharePage(store, path.substring(7));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope(0, "服务器错误", Collections.emptyList()));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Api.Upload upload = null;
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            upload = parseMultipart(body, type, params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Api.H h = Api.METHODS.get(method.toLowerCase(Locale.ROOT));
        if (h == null) {
            send(ex, 404, "application/json; charset=utf-8", envelope(0, "接口不存在：" + method, Collections.emptyList()));
            return;
        }
        int code = 1;
        String msg = "成功";
        Object data;
        synchronized (store) {
            try {
                Api.Req r = new Api.Req(store, params, upload);
                String uid = r.s("userid");
                if (!uid.isEmpty() && store.find("users", "id", uid) == null) {
                    throw new Api.Fail(-1, "登录已失效，请重新登录");
                }
                data = h.run(r);
                if (data instanceof Api.Msg) {
                    msg = ((Api.Msg) data).msg;
                    data = ((Api.Msg) data).data;
                }
                data = store.absUrls(data);
            } catch (Api.Fail f) {
                code = f.code;
                msg = f.getMessage();
                data = null;
            }
        }
        List<?> list = data == null ? Collections.emptyList() : data instanceof List ? (List<?>) data : Collections.singletonList(data);
        System.out.println("[stub] " + method + " -> " + code + " " + msg);
        send(ex, 200, "application/json; charset=utf-8", envelope(code, msg, list));
    }

    private static byte[] envelope(int code, String msg, List<?> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return JSON.toJSONString(m, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static void file(HttpExchange ex, File f) throws IOException {
        if (!f.getName().matches("[A-Za-z0-9._-]+") || f.getName().startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getName().toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, readAll(new FileInputStream(f)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---- 请求解析 ----

    private static void parseForm(String s, Map<String, String> out) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            out.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** 表单字段放进 out，名为 file 的文件部分 (没有则取第一个文件部分) 作为返回值。 */
    private static Api.Upload parseMultipart(byte[] body, String type, Map<String, String> out) {
        int bi = type.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (bi < 0) {
            return null;
        }
        String boundary = type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Api.Upload> files = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4; // 去掉分隔符前的 CRLF
            byte[] content = new byte[end - headEnd - 4];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                files.add(new Api.Upload(name, filename, content));
            } else if (name != null) {
                out.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        for (Api.Upload u : files) {
            if ("file".equals(u.field)) {
                return u;
            }
        }
        return files.isEmpty() ? null : files.get(0);
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** stubs/server 目录：从当前目录或类文件所在位置往上找。 */
    private static File home() {
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(ApiServiceStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // 找不到类文件位置时只用当前目录
        }
        Map<String, Boolean> seen = new HashMap<>();
        for (File s : starts) {
            for (File d = s; d != null && seen.put(d.getPath(), true) == null; d = d.getParentFile()) {
                if (new File(d, "stubs/server/seed.json").isFile()) {
                    return new File(d, "stubs/server");
                }
                if (new File(d, "seed.json").isFile() && new File(d, "files").isDirectory()) {
                    return d;
                }
            }
        }
        throw new IllegalStateException("找不到 stubs/server/seed.json");
    }
}
