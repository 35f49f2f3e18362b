// Stand-in for the app's backend (the real one cannot be had); the tests and the start command run it.
// StubServer: the HTTP side. Every API call is a POST of one JSON object (sent as text/plain); every
// answer is HTTP 200 with {"ret":1,"data":{...}} or {"ret":CODE,"errmsg":"...","data":{}}.
// GET /files/NAME serves uploaded (or seeded) media, GET /share/{post,topic,member}/ID a small HTML page.
package vip.mark.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** A business failure, answered as {"ret":code,"errmsg":msg,"data":{}}. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        public ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** One handler per path; returns the data object. */
    interface Handler { JSONObject handle(Req r) throws Exception; }

    /** One uploaded part of a multipart body. */
    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    /** A parsed request: the JSON body (h_* fields included), uploaded parts and the viewer. */
    static final class Req {
        final String path;
        final JSONObject body;
        final List<Part> files = new ArrayList<>();
        byte[] raw;       // a non-JSON, non-multipart body (a raw upload)
        String rawType;
        long viewer;      // mid whose h_mid/h_token match a held token, else 0

        Req(String path, JSONObject body) { this.path = path; this.body = body; }

        /** The logged-in member, or -11. */
        long me() {
            if (viewer <= 0) throw new ApiError(-11, "登录已失效，请重新登录");
            return viewer;
        }

        boolean has(String k) { return body.containsKey(k) && body.get(k) != null; }

        String str(String k) { Object v = body.get(k); return v == null ? "" : v.toString(); }

        long lng(String k) {
            try { return body.getLongValue(k); } catch (Exception e) { throw new ApiError(1002, "参数" + k + "格式不正确"); }
        }

        int num(String k) {
            try { return body.getIntValue(k); } catch (Exception e) { throw new ApiError(1002, "参数" + k + "格式不正确"); }
        }

        boolean bool(String k) {
            Object v = body.get(k);
            if (v instanceof Boolean) return (Boolean) v;
            if (v instanceof Number) return ((Number) v).intValue() != 0;
            return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
        }

        /** A required positive id. */
        long id(String k) {
            long v = lng(k);
            if (v <= 0) throw new ApiError(1002, "缺少参数" + k);
            return v;
        }

        String lastId() { return str("last_id"); }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> unlocked = new HashSet<>(); // handlers that lock the store themselves

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        System.setProperty("java.awt.headless", "true");
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        new AccountUserApi(store).register(routes);
        new PostReplyApi(store).register(routes);
        new TopicApi(store).register(routes);
        MiscApi misc = new MiscApi(store);
        misc.register(routes);
        unlocked.add("/link/get_info");
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verify code issued for a phone (region 86 unless given), for tests that cannot read stdout. */
    public String verifyCode(long phone) { return verifyCode(86, phone); }

    public String verifyCode(int region, long phone) {
        synchronized (store) {
            String[] c = store.verifyCodes.get(region + ":" + phone);
            return c == null ? null : c[0];
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP
    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) { serveFile(ex, path.substring(7)); return; }
            if (path.startsWith("/share/")) { serveShare(ex, path); return; }
            byte[] raw = ex.getRequestBody().readAllBytes();
            JSONObject data;
            int ret = 1;
            String errmsg = null;
            try {
                Req r = parse(ex, path, raw);
                r.viewer = store.viewer(r.body);
                Handler h = routes.get(path);
                if (h == null) throw new ApiError(1404, "请求的接口不存在");
                if (unlocked.contains(path)) data = h.handle(r);
                else synchronized (store) { data = h.handle(r); }
            } catch (ApiError e) {
                ret = e.code;
                errmsg = e.getMessage();
                data = null;
            } catch (Exception e) {
                e.printStackTrace();
                ret = 1000;
                errmsg = "服务器开小差了，请稍后再试";
                data = null;
            }
            JSONObject env = Store.o("ret", ret, "errmsg", errmsg, "data", data == null ? new JSONObject() : data);
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The body is JSON whatever the Content-Type says; multipart bodies give fields and files; query params are merged. */
    private static Req parse(HttpExchange ex, String path, byte[] raw) {
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        JSONObject body = new JSONObject(true);
        Req r = new Req(path, body);
        if (ct.toLowerCase().startsWith("multipart/")) {
            for (Part p : multipart(raw, ct)) {
                if (p.filename != null) { r.files.add(p); continue; }
                String v = new String(p.data, StandardCharsets.UTF_8);
                JSONObject nested = v.trim().startsWith("{") ? tryJson(v) : null;
                if (nested != null && !body.containsKey(p.name)) body.putAll(nested);
                else body.put(p.name, v);
            }
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JSONObject j = text.startsWith("{") ? tryJson(text) : null;
            if (j != null) body.putAll(j);
            else if (!text.isEmpty()) {
                if (!path.startsWith("/upload/") && !path.startsWith("/zyapi/")) throw new ApiError(1002, "请求格式不正确");
                r.raw = raw;
                r.rawType = ct;
            }
        }
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            if (!k.isEmpty() && !body.containsKey(k)) body.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return r;
    }

    private static JSONObject tryJson(String s) {
        try { return JSON.parseObject(s); } catch (Exception e) { return null; }
    }

    static List<Part> multipart(byte[] raw, String ct) {
        String b = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) b = p.substring(9).replace("\"", "");
        }
        if (b == null) throw new ApiError(1002, "上传格式不正确");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String line : new String(raw, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    for (String a : line.substring(20).split(";")) {
                        a = a.trim();
                        if (a.startsWith("name=")) part.name = a.substring(5).replace("\"", "");
                        if (a.startsWith("filename=")) part.filename = a.substring(9).replace("\"", "");
                    }
                } else if (l.startsWith("content-type:")) part.type = line.substring(13).trim();
            }
            int dataEnd = next - 2; // strip CRLF before the delimiter
            part.data = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.Media m = store.media.get(URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (m == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        send(ex, 200, m.type, "HEAD".equals(ex.getRequestMethod()) ? null : m.data);
    }

    /** The share pages behind share_url: title, og:description, og:image and author, so /link/get_info can read them. */
    private void serveShare(HttpExchange ex, String path) throws IOException {
        String[] seg = path.split("/");
        String title = null, desc = "", image = "", author = "";
        synchronized (store) {
            long id = seg.length == 4 && seg[3].matches("\\d{1,18}") ? Long.parseLong(seg[3]) : 0;
            if (seg.length == 4 && seg[2].equals("post") && store.livePost(id) != null) {
                Store.Post p = store.livePost(id);
                title = p.title; desc = p.summary.isEmpty() ? p.desc : p.summary; image = p.cover;
                author = store.members.containsKey(p.mid) ? store.members.get(p.mid).nick : "";
            } else if (seg.length == 4 && seg[2].equals("topic") && store.topics.containsKey(id)) {
                Store.Topic t = store.topics.get(id);
                title = t.title; desc = t.desc; image = t.icon;
            } else if (seg.length == 4 && seg[2].equals("member") && store.members.containsKey(id)) {
                Store.Member m = store.members.get(id);
                title = m.nick; desc = m.desc; image = m.avatar; author = m.nick;
            }
        }
        if (title == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<meta property=\"og:description\" content=\"" + esc(desc) + "\">"
                + "<meta name=\"description\" content=\"" + esc(desc) + "\">"
                + "<meta property=\"og:image\" content=\"" + esc(image) + "\">"
                + "<meta name=\"author\" content=\"" + esc(author) + "\"></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + esc(desc) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) { ex.sendResponseHeaders(status, -1); return; }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
