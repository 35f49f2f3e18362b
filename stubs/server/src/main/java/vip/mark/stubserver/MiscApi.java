// Stand-in for the app's backend (the real one cannot be had); the tests and the start command run it.
// MiscApi: /cfg/*, /search/feedback, /link/get_info, /stat/report, and the uploads
// (/upload/img, /zyapi/upload/*).
package vip.mark.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import vip.mark.stubserver.StubServer.ApiError;
import vip.mark.stubserver.StubServer.Handler;
import vip.mark.stubserver.StubServer.Part;
import vip.mark.stubserver.StubServer.Req;
import vip.mark.stubserver.Store.Media;
import vip.mark.stubserver.Store.Member;
import vip.mark.stubserver.Store.Post;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static vip.mark.stubserver.Store.now;
import static vip.mark.stubserver.Store.o;

final class MiscApi {
    private static final int BLOCK_SIZE = 256 * 1024;
    private final Store s;
    private final Map<Long, TreeMap<Integer, byte[]>> blocks = new HashMap<>();
    private final Map<Long, JSONObject> blockInfo = new HashMap<>();
    private long nextUpload = 1;
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3))
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    MiscApi(Store s) { this.s = s; }

    void register(Map<String, Handler> r) {
        r.put("/cfg/boot_loader", this::bootLoader);
        r.put("/cfg/check_version", this::checkVersion);
        r.put("/cfg/ali_id", q -> o("app_key", Store.str(s.config.getJSONObject("ali_id").getString("app_key")),
                "app_secret", Store.str(s.config.getJSONObject("ali_id").getString("app_secret"))));
        r.put("/cfg/event", this::events);
        r.put("/cfg/news", q -> { Post p = s.livePost(s.config.getLongValue("news_post_id")); return p == null ? o() : s.post(p, q.viewer); });
        r.put("/search/feedback", this::feedback);
        r.put("/link/get_info", this::linkInfo);
        r.put("/stat/report", this::stat);
        r.put("/upload/img", q -> stored(store(q, bytes(q))));
        r.put("/zyapi/upload/blockinit", this::blockInit);
        r.put("/zyapi/upload/blockdata", this::blockData);
        r.put("/zyapi/upload/blockcomplete", this::blockComplete);
    }

    /** A report record (post, reply or user) after checking the reason against the boot config's list. */
    static JSONObject report(Store s, String type, long id, long me, Req q, String reasonsKey) {
        int rid = q.num("reason_id");
        boolean known = Store.arr(s.config, reasonsKey).stream().anyMatch(x -> ((JSONObject) x).getIntValue("id") == rid);
        if (!known) throw new ApiError(1002, "请选择举报原因");
        Object reason = q.body.get("reason");
        if (reason instanceof JSONObject) for (Object img : Store.arr((JSONObject) reason, "imgs")) s.mediaUrl(String.valueOf(img));
        return o("type", type, "id", id, "mid", me, "reason_id", rid, "reason", reason, "ct", now());
    }

    // ---------------------------------------------------------------- cfg
    private JSONObject bootLoader(Req q) {
        JSONObject fb = s.config.getJSONObject("feedback_group");
        return o("version", checkVersion(q), "post_reports", s.config.getJSONArray("post_reports"),
                "reply_reports", s.config.getJSONArray("reply_reports"), "user_reports", s.config.getJSONArray("user_reports"),
                "feedback_group", o("qr_code", s.url(fb.getString("qr_code")), "wx", fb.getString("wx")));
    }

    /** update_flag is the configured one only when the configured version is newer than the caller's h_av. */
    private JSONObject checkVersion(Req q) {
        JSONObject v = s.config.getJSONObject("version");
        String latest = v.getString("new_version");
        boolean newer = compareVersions(latest, q.str("h_av")) > 0;
        return o("new_version", latest, "text", newer ? v.getString("text") : "已是最新版本",
                "update_flag", newer ? Math.max(1, v.getIntValue("update_flag")) : 0, "android_url", v.getString("android_url"));
    }

    static int compareVersions(String a, String b) {
        String[] x = Store.str(a).split("\\."), y = Store.str(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingInt(x[i]) : 0, r = i < y.length ? leadingInt(y[i]) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    private static int leadingInt(String s) {
        Matcher m = Pattern.compile("^\\d+").matcher(s.trim());
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    private JSONObject events(Req q) {
        long t = now();
        SimpleDateFormat fmt = new SimpleDateFormat("M月d日 HH:mm");
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.events == null ? new JSONArray() : s.events) {
            JSONObject e = (JSONObject) o;
            long bt = t + e.getLongValue("begin_in"), et = bt + e.getLongValue("duration");
            list.add(o("id", e.getString("id"), "kind", e.getIntValue("kind"), "title", e.getString("title"), "desc", e.getString("desc"),
                    "post_id", e.getIntValue("post_id"), "url", e.getString("url"), "cover", s.url(e.getString("cover")),
                    "bt", bt, "et", et, "display_time", fmt.format(new Date(bt * 1000)), "place", e.getString("place"),
                    "place_detail", e.getString("place_detail"), "expired", et < t));
        }
        list.sort(Comparator.comparingLong((JSONObject e) -> e.getBooleanValue("expired") ? 1 : 0).thenComparingLong(e -> -e.getLongValue("bt")));
        return o("list", new JSONArray(new ArrayList<>(list)), "more", false, "last_id", list.isEmpty() ? "" : list.get(list.size() - 1).getString("id"));
    }

    private JSONObject feedback(Req q) {
        String author = q.str("author").trim(), platform = q.str("platform").trim();
        if (author.isEmpty() && platform.isEmpty()) throw new ApiError(1002, "请填写作者或平台");
        s.feedbacks.add(o("author", author, "platform", platform, "mid", q.viewer, "ct", now()));
        return o();
    }

    private JSONObject stat(Req q) {
        Object data = q.body.get("data");
        if (!(data instanceof JSONArray)) throw new ApiError(1002, "统计数据格式不正确");
        for (Object o : (JSONArray) data) {
            if (!(o instanceof JSONObject)) throw new ApiError(1002, "统计数据格式不正确");
            JSONObject e = (JSONObject) o;
            JSONObject rec = o("mid", q.viewer, "did", q.str("h_did"), "ot", e.getIntValue("ot"), "at", e.getIntValue("at"),
                    "pid", e.getLongValue("pid"), "dur", e.getLongValue("dur"), "percent", e.getIntValue("percent"), "ct", now());
            s.stats.add(rec);
            Post p = s.livePost(e.getLongValue("pid"));
            if (p != null && e.getIntValue("ot") == 1 && e.getIntValue("at") == 6) p.view++;
        }
        return o();
    }

    // ---------------------------------------------------------------- link
    /** Runs without the store lock while the page is fetched (it may be one of our own /share/ pages). */
    private JSONObject linkInfo(Req q) {
        String url = q.str("url").trim();
        if (url.isEmpty()) throw new ApiError(1002, "请输入链接");
        if (!url.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) url = "http://" + url;
        if (!url.matches("(?i)^https?://.*") || Store.host(url).isEmpty()) throw new ApiError(1002, "链接解析失败");
        Map<String, String> page = fetch(url);
        synchronized (s) {
            String canonical = page.getOrDefault("url", url);
            Post similar = s.sharedPost(url);
            if (similar == null) similar = s.sameLink(url).stream().findFirst().orElse(null);
            if (similar == null) similar = s.sameLink(canonical).stream().findFirst().orElse(null);
            Member author = similar != null && s.members.get(similar.mid) != null && s.members.get(similar.mid).source != 0 ? s.members.get(similar.mid) : null;
            String named = page.get("author");
            if (author == null && named != null)
                author = s.members.values().stream().filter(m -> m.source != 0 && m.nick.equals(named)).findFirst().orElse(null);
            String title = page.getOrDefault("title", "");
            return o("url", similar != null ? similar.link : canonical, "title", title.isEmpty() ? url : title,
                    "summary", page.getOrDefault("summary", ""), "cover", page.getOrDefault("cover", ""),
                    "similar_post", s.post(similar, q.viewer), "member", s.member(author, q.viewer));
        }
    }

    /** GETs the page (3 s to connect, 5 s in all, at most 1 MiB) and reads title, description, image and author. */
    private Map<String, String> fetch(String url) {
        Map<String, String> out = new HashMap<>();
        try {
            HttpResponse<InputStream> resp = http.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5))
                    .header("User-Agent", "Mozilla/5.0 (Linux; Android 9) stub-server").GET().build(), HttpResponse.BodyHandlers.ofInputStream());
            byte[] body;
            try (InputStream in = resp.body()) { body = in.readNBytes(1 << 20); }
            if (resp.statusCode() / 100 != 2) return out;
            String ct = resp.headers().firstValue("Content-Type").orElse("");
            Charset cs = charset(ct, new String(body, 0, Math.min(body.length, 4096), StandardCharsets.ISO_8859_1));
            String html = new String(body, cs);
            URI base = resp.uri();
            out.put("url", base.toString());
            Matcher t = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
            if (t.find()) out.put("title", clean(t.group(1)));
            Map<String, String> meta = new HashMap<>();
            Matcher m = Pattern.compile("(?is)<meta\\s[^>]*>").matcher(html);
            Pattern attr = Pattern.compile("(?is)([a-z_:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
            while (m.find()) {
                Map<String, String> a = new HashMap<>();
                Matcher am = attr.matcher(m.group());
                while (am.find()) a.put(am.group(1).toLowerCase(), am.group(3) != null ? am.group(3) : am.group(4) != null ? am.group(4) : am.group(5));
                String key = a.getOrDefault("property", a.get("name"));
                if (key != null && a.get("content") != null) meta.putIfAbsent(key.toLowerCase(), clean(a.get("content")));
            }
            if (!out.containsKey("title") || out.get("title").isEmpty()) putIf(out, "title", meta.get("og:title"));
            putIf(out, "summary", meta.getOrDefault("og:description", meta.get("description")));
            String img = meta.get("og:image");
            if (img != null && !img.isEmpty()) try { out.put("cover", base.resolve(img.trim()).toString()); } catch (Exception ignored) { }
            putIf(out, "author", meta.getOrDefault("author", meta.getOrDefault("og:site_name", meta.get("article:author"))));
            String og = meta.get("og:url");
            if (og != null && og.matches("(?i)^https?://\\S+$")) out.put("url", og);
        } catch (Exception e) {
            out.clear(); // unreachable or not a page: the caller falls back to the URL itself
        }
        return out;
    }

    private static void putIf(Map<String, String> m, String k, String v) { if (v != null && !v.isEmpty()) m.put(k, v); }

    private static Charset charset(String contentType, String head) {
        Matcher m = Pattern.compile("(?i)charset\\s*=\\s*[\"']?([\\w-]+)").matcher(contentType);
        String name = m.find() ? m.group(1) : null;
        Matcher h = Pattern.compile("(?i)<meta[^>]+charset\\s*=\\s*[\"']?([\\w-]+)").matcher(head);
        if (name == null && h.find()) name = h.group(1);
        try { return name == null ? StandardCharsets.UTF_8 : Charset.forName(name); } catch (Exception e) { return StandardCharsets.UTF_8; }
    }

    static String clean(String s) {
        s = s.replaceAll("(?s)<[^>]*>", "").replaceAll("\\s+", " ").trim();
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16)))));
        m.appendTail(sb);
        return sb.toString().replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    // ---------------------------------------------------------------- uploads
    /** The uploaded bytes: the "file" part (else the first file part) of a multipart body, or a raw body.
     *  The app's uploaders send multipart "json" (common fields, width/height/mime, or uploadid/index) + "file". */
    private static Part bytes(Req q) {
        Part p = q.files.stream().filter(f -> "file".equals(f.name)).findFirst().orElse(q.files.isEmpty() ? null : q.files.get(0));
        if (p == null && q.raw != null) {
            p = new Part();
            p.data = q.raw;
            p.type = q.rawType;
            p.filename = q.str("filename");
        }
        if (p != null && (p.type == null || p.type.isEmpty())) p.type = q.str("mime");
        if (p == null || p.data.length == 0) throw new ApiError(1002, "没有收到上传的文件");
        return p;
    }

    private Media store(Req q, Part p) {
        String type = sniff(p.data, p.type, p.filename);
        byte[] id = new byte[8];
        s.random.nextBytes(id);
        StringBuilder name = new StringBuilder();
        for (byte b : id) name.append(String.format("%02x", b));
        name.append('.').append(type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg").replace("octet-stream", "bin").replace("quicktime", "mov"));
        Media m = Store.newMedia(name.toString(), type, p.data);
        s.media.put(m.name, m);
        return m;
    }

    private static String sniff(byte[] d, String declared, String filename) {
        if (d.length > 8 && d[0] == (byte) 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 3 && d[0] == (byte) 0xFF && d[1] == (byte) 0xD8) return "image/jpeg";
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F' && d[8] == 'W' && d[9] == 'E') return "image/webp";
        if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return "video/mp4";
        if (declared != null && declared.matches("(?i)^(image|video)/[\\w.+-]+.*")) return declared.split(";")[0].trim().toLowerCase();
        String f = Store.str(filename).toLowerCase();
        if (f.endsWith(".mp4")) return "video/mp4";
        if (f.endsWith(".mov")) return "video/quicktime";
        return "application/octet-stream";
    }

    private JSONObject stored(Media m) {
        return o("id", m.name, "uri", "/files/" + m.name, "url", s.baseUrl + "/files/" + m.name, "fmt", m.type,
                "w", m.w, "h", m.h, "width", m.w, "height", m.h, "size", m.data.length, "md5", m.md5);
    }

    private static String first(Req q, String... keys) {
        for (String k : keys) if (!q.str(k).isEmpty()) return q.str(k);
        return "";
    }

    private JSONObject blockInit(Req q) {
        long id = nextUpload++;
        blocks.put(id, new TreeMap<>());
        String ext = first(q, "ext").replaceAll("^\\.", "");
        blockInfo.put(id, o("size", q.lng("size"), "md5", first(q, "md5").toLowerCase(), // the app sends its sample MD5 here
                "filename", ext.isEmpty() ? first(q, "filename", "name") : "upload." + ext));
        return o("uploadid", id, "bsize", BLOCK_SIZE);
    }

    private long uploadId(Req q) {
        String v = first(q, "uploadid", "uploadId", "upload_id");
        try {
            long id = Long.parseLong(v.trim());
            if (blocks.containsKey(id)) return id;
        } catch (NumberFormatException ignored) { }
        throw new ApiError(1002, "上传任务不存在，请重新上传");
    }

    private JSONObject blockData(Req q) {
        long id = uploadId(q);
        Part p = bytes(q);
        TreeMap<Integer, byte[]> b = blocks.get(id);
        String idx = first(q, "block_index", "block", "index");
        int index = idx.isEmpty() ? (b.isEmpty() ? 0 : b.lastKey() + 1) : Integer.parseInt(idx.trim());
        b.put(index, p.data);
        return o("uploadid", id, "block_index", index, "size", p.data.length);
    }

    private JSONObject blockComplete(Req q) {
        long id = uploadId(q);
        TreeMap<Integer, byte[]> b = blocks.get(id);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        int expect = 0;
        for (Map.Entry<Integer, byte[]> e : b.entrySet()) {
            if (e.getKey() != expect++) throw new ApiError(1002, "分片不完整，请重新上传");
            all.writeBytes(e.getValue());
        }
        JSONObject info = blockInfo.get(id);
        if (q.num("count") > 0 && q.num("count") != b.size()) throw new ApiError(1002, "分片不完整，请重新上传");
        if (all.size() == 0 || (info.getLongValue("size") > 0 && info.getLongValue("size") != all.size()))
            throw new ApiError(1002, "分片不完整，请重新上传");
        String md5 = info.getString("md5");
        if (!md5.isEmpty() && !md5.equals(Store.md5(all.toByteArray())) && !md5.equals(Store.sampleMd5(all.toByteArray())))
            throw new ApiError(1002, "文件校验失败，请重新上传");
        Part p = new Part();
        p.data = all.toByteArray();
        p.filename = info.getString("filename");
        blocks.remove(id);
        blockInfo.remove(id);
        return stored(store(q, p));
    }
}
