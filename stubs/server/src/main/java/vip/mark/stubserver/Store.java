// Stand-in for the app's backend (the real one cannot be had); the tests and the start command run it.
// Store: all state in memory, seeded from the classpath resource "stubserver-seed.json",
// plus the renderers that turn held records into the JSON shapes the app's json/* classes read.
package vip.mark.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class Store {

    // ---------------------------------------------------------------- records
    static final class Member {
        long mid, phone, birth, nickTs, ct;
        int regionCode, gender, source;
        String nick = "", avatar = "", desc = "", showDesc;
        boolean isNew;
        String wechatId, wechatName, wechatQr, weiboUid, weiboNick, weiboAvatar, platInfoTitle;
        boolean wechatDisplay, weiboDisplay, pushAll = true, pushReply = true, recMemberOn = true, msgDot;
        JSONObject memberSource, card;
        int share;
        long sysMark, feedMark; // highest system message id / post id seen
    }

    static final class Post {
        long id, mid, ct, ut;
        String link = "", title = "", summary = "", desc = "", cover = "", html;
        int contentKind = 1, share, view;
        JSONArray rich, imgs, videos;
        JSONObject copyRight;
        List<Long> topicIds = new ArrayList<>();
        boolean deleted;
    }

    static final class Reply {
        long id, pid, mid, parentId, rootId, ct;
        String text = "";
        boolean deleted;
    }

    static final class Topic {
        long id, mid, ct;
        String title = "", desc = "", icon = "";
        boolean selfView, otherForbid, onlySub;
        List<Target> targets = new ArrayList<>();
        Set<Long> removed = new HashSet<>();
        int share;
    }

    static final class Target {
        long id, memberMid;
        int objectType;
        String link, linkTitle, keywordStr, userId, desc;
        List<Integer> sources = new ArrayList<>();
    }

    static final class Msg {
        long id, to, from, postId, fromReply, toReply, ct;
        int kind;
        boolean read;
    }

    static final class SysMsg {
        long id, to, postId, ct;
        int kind;
        String title, desc, url;
    }

    static final class Media {
        String name, type;
        byte[] data;
        int w, h;
        String md5;
    }

    // ---------------------------------------------------------------- state
    final String baseUrl;
    final JSONObject config;
    final JSONArray events;
    final List<JSONObject> externals = new ArrayList<>(); // outside accounts not (yet) held as members
    final Map<Long, Member> members = new LinkedHashMap<>();
    final TreeMap<Long, Post> posts = new TreeMap<>();
    final TreeMap<Long, Reply> replies = new TreeMap<>();
    final TreeMap<Long, Topic> topics = new TreeMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<SysMsg> sysMsgs = new ArrayList<>();
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    final Map<String, String[]> verifyCodes = new HashMap<>(); // region:phone -> {code, expiry}
    final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<>();    // mid -> followed mid -> ts
    final Map<Long, LinkedHashMap<Long, Long>> subs = new HashMap<>();       // tid -> mid -> ts
    final Map<Long, LinkedHashMap<Long, Integer>> postVotes = new HashMap<>();  // pid -> mid -> +-1
    final Map<Long, LinkedHashMap<Long, Integer>> replyVotes = new HashMap<>(); // rid -> mid -> +-1
    final Map<Long, LinkedHashMap<Long, Long>> favors = new HashMap<>();     // mid -> pid -> ts
    final Map<String, Long> marks = new HashMap<>();  // "m:viewer:mid" / "t:viewer:tid" -> highest post id seen
    final Map<String, Media> media = new ConcurrentHashMap<>();
    final List<JSONObject> reports = new ArrayList<>(), stats = new ArrayList<>(), feedbacks = new ArrayList<>(),
            linkReports = new ArrayList<>(), unreadReports = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    long nextMid = 1, nextPost = 1, nextReply = 1, nextTopic = 1, nextTarget = 1, nextMsg = 1, nextSys = 1;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        JSONObject seed;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("stubserver-seed.json")) {
            if (in == null) throw new IllegalStateException("resource stubserver-seed.json not on the classpath");
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        config = seed.getJSONObject("config");
        events = seed.getJSONArray("events");
        loadSeed(seed);
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    // ---------------------------------------------------------------- seed
    private void loadSeed(JSONObject seed) {
        long t0 = now();
        for (Object o : arr(seed, "externals")) externals.add((JSONObject) o);
        for (Object o : arr(seed, "members")) {
            JSONObject j = (JSONObject) o;
            Member m = new Member();
            m.mid = j.getLongValue("mid");
            m.phone = j.getLongValue("phone");
            m.regionCode = j.containsKey("region_code") ? j.getIntValue("region_code") : 86;
            m.nick = j.getString("nick");
            m.avatar = url(j.getString("avatar"));
            m.desc = str(j.getString("desc"));
            m.gender = j.getIntValue("gender");
            m.source = j.getIntValue("source");
            m.wechatId = j.getString("wechat_id");
            m.memberSource = j.getJSONObject("member_source");
            m.card = j.getJSONObject("card");
            if (m.card != null) m.card.put("icon", url(m.card.getString("icon")));
            m.platInfoTitle = j.getString("plat_info_title");
            m.ct = t0 - j.getLongValue("ago");
            members.put(m.mid, m);
            nextMid = Math.max(nextMid, m.mid + 1);
            if (j.getString("token") != null) tokens.put(j.getString("token"), m.mid);
        }
        for (Object o : arr(seed, "follows")) {
            JSONArray p = (JSONArray) o;
            follows.computeIfAbsent(p.getLong(0), k -> new LinkedHashMap<>()).put(p.getLong(1), t0);
        }
        for (Object o : arr(seed, "topics")) {
            JSONObject j = (JSONObject) o;
            Topic t = new Topic();
            t.id = j.getLongValue("id");
            t.mid = j.getLongValue("mid");
            t.title = j.getString("title");
            t.desc = str(j.getString("desc"));
            t.icon = url(j.getString("icon"));
            t.ct = t0 - j.getLongValue("ago");
            for (Object g : arr(j, "targets")) t.targets.add(target((JSONObject) g));
            topics.put(t.id, t);
            nextTopic = Math.max(nextTopic, t.id + 1);
            for (Object s : arr(j, "subs")) subs.computeIfAbsent(t.id, k -> new LinkedHashMap<>()).put(((Number) s).longValue(), t.ct);
        }
        for (Object o : arr(seed, "posts")) {
            JSONObject j = (JSONObject) o;
            Post p = new Post();
            p.id = j.getLongValue("id");
            p.mid = j.getLongValue("mid");
            p.link = str(j.getString("link"));
            p.title = str(j.getString("title"));
            p.summary = str(j.getString("summary"));
            p.desc = str(j.getString("desc"));
            p.cover = url(j.getString("cover"));
            p.contentKind = j.containsKey("content_kind") ? j.getIntValue("content_kind") : 1;
            p.html = j.getString("html");
            p.rich = j.getJSONArray("rich_content");
            for (Object i : arr(j, "rich_content"))
                for (String k : new String[]{"img", "img_orig", "img_tiny", "cover"})
                    if (((JSONObject) i).containsKey(k)) ((JSONObject) i).put(k, url(((JSONObject) i).getString(k)));
            p.copyRight = j.getJSONObject("copy_right");
            p.imgs = new JSONArray();
            for (Object i : arr(j, "imgs")) p.imgs.add(img(url((String) i), 64, 64));
            for (Object i : arr(j, "topic_ids")) p.topicIds.add(((Number) i).longValue());
            p.view = j.getIntValue("view");
            p.ct = p.ut = t0 - j.getLongValue("ago");
            posts.put(p.id, p);
            nextPost = Math.max(nextPost, p.id + 1);
        }
        for (Object o : arr(seed, "replies")) {
            JSONObject j = (JSONObject) o;
            addReply(j.getLongValue("pid"), j.getLongValue("mid"), j.getString("text"), j.getLongValue("parent"), t0 - j.getLongValue("ago"));
        }
        for (Object o : arr(seed, "votes")) {
            JSONObject j = (JSONObject) o;
            if (j.containsKey("pid")) votePost(j.getLongValue("pid"), j.getLongValue("mid"), j.getIntValue("v"), false);
            else voteReply(j.getLongValue("rid"), j.getLongValue("mid"), j.getIntValue("v"), false);
        }
        for (Object o : arr(seed, "favors")) {
            JSONArray p = (JSONArray) o;
            favors.computeIfAbsent(p.getLong(0), k -> new LinkedHashMap<>()).put(p.getLong(1), t0);
        }
        for (Object o : arr(seed, "sys_msgs")) {
            JSONObject j = (JSONObject) o;
            addSys(j.getLongValue("to"), j.getIntValue("kind"), j.getString("title"), j.getString("desc"), j.getLongValue("post_id"), j.getString("url"));
        }
        long top = posts.isEmpty() ? 0 : posts.lastKey();
        for (Member m : members.values()) m.feedMark = top;
        follows.forEach((a, m) -> m.keySet().forEach(b -> marks.put("m:" + a + ":" + b, top)));
        subs.forEach((t, m) -> m.keySet().forEach(a -> marks.put("t:" + a + ":" + t, top)));
    }

    static JSONArray arr(JSONObject j, String k) {
        JSONArray a = j == null ? null : j.getJSONArray(k);
        return a == null ? new JSONArray() : a;
    }

    static String str(String s) { return s == null ? "" : s; }

    /** A target record from a request or the seed. Author targets get a held member (created for outside accounts). */
    Target target(JSONObject j) {
        Target g = new Target();
        g.id = j.getLongValue("id") > 0 ? j.getLongValue("id") : nextTarget++;
        nextTarget = Math.max(nextTarget, g.id + 1);
        g.objectType = j.getIntValue("object_type");
        g.link = j.getString("link");
        g.linkTitle = j.getString("link_title");
        g.keywordStr = j.getString("keyword_str");
        g.userId = j.getString("user_id");
        g.desc = j.getString("desc");
        for (Object s : arr(j, "sources")) if (s instanceof Number) g.sources.add(((Number) s).intValue());
        JSONObject m = j.getJSONObject("member");
        long mid = j.getLongValue("member_mid");
        if (m != null && m.getLongValue("mid") > 0) mid = m.getLongValue("mid");
        if (g.objectType == 4 && (mid <= 0 || !members.containsKey(mid)) && m != null) {
            int source = g.sources.isEmpty() ? 1 : g.sources.get(0);
            Member ext = externalMember(source, g.userId == null ? m.getString("nick") : g.userId, m.getString("nick"), m.getString("avatar"));
            mid = ext.mid;
        }
        g.memberMid = members.containsKey(mid) ? mid : 0;
        if (g.objectType == 4 && g.memberMid > 0 && g.userId == null) g.userId = members.get(g.memberMid).wechatId;
        if (g.objectType == 9 && (g.linkTitle == null || g.linkTitle.isEmpty())) g.linkTitle = host(g.link);
        return g;
    }

    /** Finds or creates the held member for an outside account (WeChat OA = 1, Weibo = 14). */
    Member externalMember(int source, String userId, String nick, String avatar) {
        for (Member m : members.values())
            if (m.source == source && userId != null && userId.equals(m.wechatId)) return m;
        JSONObject dir = null;
        for (JSONObject e : externals)
            if (e.getIntValue("source") == source && Objects.equals(e.getString("user_id"), userId)) dir = e;
        Member m = new Member();
        m.mid = nextMid++;
        m.source = source;
        m.wechatId = userId;
        m.nick = nick != null && !nick.isEmpty() ? nick : dir != null ? dir.getString("nick") : userId;
        m.desc = dir != null ? str(dir.getString("desc")) : "";
        m.avatar = avatar != null && !avatar.isEmpty() ? url(avatar) : dir != null ? url(dir.getString("avatar")) : url("/files/ext-" + m.mid + ".png");
        m.memberSource = JSONObject.parseObject("{\"text\":\"收录\",\"color\":\"#3C8DF0\"}");
        m.ct = now();
        members.put(m.mid, m);
        return m;
    }

    // ---------------------------------------------------------------- media and urls
    /** Turns a stored uri ("/files/x.png", a media name, or an http(s) URL) into the URL the app GETs. */
    String url(String uri) {
        if (uri == null || uri.isEmpty()) return "";
        if (uri.startsWith("http://") || uri.startsWith("https://")) return uri;
        String path = uri.startsWith("/") ? uri : "/files/" + uri;
        if (path.startsWith("/files/")) {
            String name = path.substring(7);
            if (!media.containsKey(name)) media.put(name, generatedPng(name));
        }
        return baseUrl + path;
    }

    /** A uri the app sends back after an upload (a media name, "/files/NAME", or an http(s) URL) as a URL; unknown media fail. */
    String mediaUrl(String uri) {
        if (uri == null || uri.isEmpty()) return "";
        if (uri.startsWith("http://") || uri.startsWith("https://")) return uri;
        String name = uri.startsWith("/files/") ? uri.substring(7) : uri.startsWith("/") ? null : uri;
        if (name == null || !media.containsKey(name)) throw new StubServer.ApiError(1002, "图片不存在，请重新上传");
        return baseUrl + "/files/" + name;
    }

    /** A small one-colour PNG whose colour comes from the name; stands in for seeded pictures. */
    static Media generatedPng(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        return newMedia(name, "image/png", out.toByteArray());
    }

    static Media newMedia(String name, String type, byte[] data) {
        Media m = new Media();
        m.name = name;
        m.data = data;
        m.type = type;
        m.md5 = md5(data);
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) { m.w = img.getWidth(); m.h = img.getHeight(); }
        } catch (Exception ignored) { }
        return m;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** The app's UploadUtil.getSampleMD5: MD5 of 1 KiB samples at 0, 1/4, 1/2, 3/4 (stopping at a short read). */
    static String sampleMd5(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long q = data.length / 4;
        for (int c = 0; c < 4; c++) {
            int off = (int) (c * q);
            if (off + 1024 > data.length) break;
            out.write(data, off, 1024);
        }
        return md5(out.toByteArray());
    }

    static JSONObject img(String url, int w, int h) {
        return o("type", 2, "img", url, "img_orig", url, "img_tiny", url, "width", w, "height", h);
    }

    static String host(String link) {
        try { String h = URI.create(link.trim()).getHost(); return h == null ? "" : h.toLowerCase(); } catch (Exception e) { return ""; }
    }

    // ---------------------------------------------------------------- auth
    long viewer(JSONObject body) {
        String token = body.getString("h_token");
        if (token == null || token.isEmpty()) return 0;
        Long mid = tokens.get(token);
        long claimed;
        try { claimed = body.getLongValue("h_mid"); } catch (Exception e) { return 0; }
        return mid != null && mid == claimed ? mid : 0;
    }

    String newToken(long mid) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), mid);
        return sb.toString();
    }

    // ---------------------------------------------------------------- lookups and counters
    Post livePost(long id) { Post p = posts.get(id); return p == null || p.deleted ? null : p; }
    Reply liveReply(long id) { Reply r = replies.get(id); return r == null || r.deleted || livePost(r.pid) == null ? null : r; }
    List<Post> livePosts() { return posts.values().stream().filter(p -> !p.deleted).collect(Collectors.toList()); }
    boolean isFollowing(long a, long b) { return a > 0 && follows.getOrDefault(a, new LinkedHashMap<>()).containsKey(b); }
    boolean isSubed(long mid, long tid) { return mid > 0 && subs.getOrDefault(tid, new LinkedHashMap<>()).containsKey(mid); }
    int vote(Map<Long, LinkedHashMap<Long, Integer>> votes, long id, long mid) { return votes.getOrDefault(id, new LinkedHashMap<>()).getOrDefault(mid, 0); }
    int count(Map<Long, LinkedHashMap<Long, Integer>> votes, long id, int v) { return (int) votes.getOrDefault(id, new LinkedHashMap<>()).values().stream().filter(x -> x == v).count(); }
    int fans(long mid) { return (int) follows.values().stream().filter(m -> m.containsKey(mid)).count(); }
    List<Long> fansOf(long mid) {
        List<Long> out = new ArrayList<>();
        follows.forEach((a, m) -> { if (m.containsKey(mid)) out.add(a); });
        return out;
    }
    int postReplies(long pid) { return (int) replies.values().stream().filter(r -> r.pid == pid && !r.deleted).count(); }
    int replyChildren(long rid) { return (int) replies.values().stream().filter(r -> r.rootId == rid && !r.deleted).count(); }
    int postScore(Post p) { return count(postVotes, p.id, 1) - count(postVotes, p.id, -1) + 2 * postReplies(p.id) + p.share; }
    int replyScore(Reply r) { return count(replyVotes, r.id, 1) - count(replyVotes, r.id, -1) + replyChildren(r.id); }

    List<Topic> memberTopics(long mid) {
        return topics.values().stream().filter(t -> t.mid == mid || isSubed(mid, t.id)).collect(Collectors.toList());
    }

    /** A post belongs to a topic when put there, or when a target of the topic (author or site) collects it. */
    boolean inTopic(Topic t, Post p) {
        if (p.deleted || t.removed.contains(p.id)) return false;
        if (p.topicIds.contains(t.id)) return true;
        for (Target g : t.targets) {
            boolean hit = (g.objectType == 4 && g.memberMid > 0 && g.memberMid == p.mid)
                    || (g.objectType == 9 && !host(str(g.link)).isEmpty() && host(str(g.link)).equals(host(p.link)));
            if (hit && keywordsMatch(g.keywordStr, p)) return true;
        }
        return false;
    }

    static boolean keywordsMatch(String kw, Post p) {
        if (kw == null || kw.isBlank()) return true;
        for (String k : kw.split("[\\s,，]+"))
            if (!k.isEmpty() && (p.title + " " + p.summary).toLowerCase().contains(k.toLowerCase())) return true;
        return false;
    }

    List<Post> topicPosts(Topic t) { return posts.values().stream().filter(p -> inTopic(t, p)).collect(Collectors.toList()); }

    long topicActivity(Topic t) { return topicPosts(t).stream().mapToLong(p -> p.ct).max().orElse(t.ct); }

    /** Posts of the same link, first sharer first. */
    List<Post> sameLink(String link) {
        return posts.values().stream().filter(p -> !p.deleted && !link.isEmpty() && p.link.equals(link)).collect(Collectors.toList());
    }

    /** The post behind one of our own share URLs (a re-share from the detail screen sends post.share_url). */
    Post sharedPost(String link) {
        String prefix = baseUrl + "/share/post/";
        if (link == null || !link.startsWith(prefix)) return null;
        try { return livePost(Long.parseLong(link.substring(prefix.length()).replaceAll("[/?#].*", ""))); } catch (NumberFormatException e) { return null; }
    }

    long topPostId() { return posts.isEmpty() ? 0 : posts.lastKey(); }

    /** A visit to a followed member's page clears the viewer's unread count for that member. */
    void seeMember(long viewer, long mid) { if (viewer > 0 && isFollowing(viewer, mid)) marks.put("m:" + viewer + ":" + mid, topPostId()); }

    /** A visit to a topic clears the viewer's unread count for that topic. */
    void seeTopic(long viewer, long tid) { if (viewer > 0) marks.put("t:" + viewer + ":" + tid, topPostId()); }

    // ---------------------------------------------------------------- state changes shared by areas and the seed
    Reply addReply(long pid, long mid, String text, long parentId, long ct) {
        Reply r = new Reply();
        r.id = nextReply++;
        r.pid = pid;
        r.mid = mid;
        r.text = text;
        r.ct = ct;
        Reply parent = parentId > 0 ? replies.get(parentId) : null;
        if (parent != null) {
            r.parentId = parent.id;
            r.rootId = parent.rootId > 0 ? parent.rootId : parent.id;
        }
        replies.put(r.id, r);
        Post p = posts.get(pid);
        if (parent != null && parent.mid != mid) addMsg(parent.mid, mid, 4, pid, r.id, parent.id);
        if (p != null && p.mid != mid && (parent == null || parent.mid != p.mid)) addMsg(p.mid, mid, 3, pid, r.id, 0);
        return r;
    }

    /** Sets a vote (+1 / -1) or, with cancel, removes that vote. Likes notify the author. */
    void votePost(long pid, long mid, int v, boolean cancel) {
        Post p = posts.get(pid);
        if (applyVote(postVotes, pid, mid, v, cancel) && p != null) likeMsg(p.mid, mid, 1, pid, 0, v, cancel);
    }

    void voteReply(long rid, long mid, int v, boolean cancel) {
        Reply r = replies.get(rid);
        if (applyVote(replyVotes, rid, mid, v, cancel) && r != null) likeMsg(r.mid, mid, 2, r.pid, rid, v, cancel);
    }

    private boolean applyVote(Map<Long, LinkedHashMap<Long, Integer>> votes, long id, long mid, int v, boolean cancel) {
        LinkedHashMap<Long, Integer> m = votes.computeIfAbsent(id, k -> new LinkedHashMap<>());
        Integer cur = m.get(mid);
        if (cancel) {
            if (cur != null && cur == v) { m.remove(mid); return true; }
            return false;
        }
        if (cur != null && cur == v) return false;
        m.remove(mid);
        m.put(mid, v);
        return true;
    }

    private void likeMsg(long to, long from, int kind, long pid, long rid, int v, boolean cancel) {
        if (v == 1 && !cancel) {
            if (to != from) addMsg(to, from, kind, pid, 0, rid);
        } else {
            msgs.removeIf(x -> x.kind == kind && x.from == from && x.to == to && x.postId == pid && x.toReply == rid);
        }
    }

    Msg addMsg(long to, long from, int kind, long pid, long fromReply, long toReply) {
        Msg x = new Msg();
        x.id = nextMsg++;
        x.to = to;
        x.from = from;
        x.kind = kind;
        x.postId = pid;
        x.fromReply = fromReply;
        x.toReply = toReply;
        x.ct = now();
        msgs.add(x);
        Member m = members.get(to);
        if (m != null) m.msgDot = true;
        return x;
    }

    SysMsg addSys(long to, int kind, String title, String desc, long pid, String url) {
        SysMsg s = new SysMsg();
        s.id = nextSys++;
        s.to = to;
        s.kind = kind;
        s.title = title;
        s.desc = desc;
        s.postId = pid;
        s.url = url;
        s.ct = now();
        sysMsgs.add(s);
        for (Member m : members.values()) if (to == 0 || m.mid == to) m.msgDot = true;
        return s;
    }

    // ---------------------------------------------------------------- renderers
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    /** A member as the app's MemberJson; own-profile fields only for the member itself. */
    JSONObject member(Member m, long viewer) {
        if (m == null) return null;
        List<Post> own = posts.values().stream().filter(p -> p.mid == m.mid && !p.deleted).collect(Collectors.toList());
        Post last = own.isEmpty() ? null : own.get(own.size() - 1);
        int uped = 0;
        for (Post p : own) uped += count(postVotes, p.id, 1);
        for (Reply r : replies.values()) if (r.mid == m.mid && !r.deleted) uped += count(replyVotes, r.id, 1);
        long mark = marks.getOrDefault("m:" + viewer + ":" + m.mid, Long.MAX_VALUE);
        JSONObject j = o("mid", m.mid, "nick", m.nick, "avatar", m.avatar, "avatar_orig", m.avatar,
                "desc", m.desc, "show_desc", m.showDesc != null ? m.showDesc : m.desc, "gender", m.gender,
                "source", m.source, "wechat_id", m.wechatId, "member_source", m.memberSource, "card", m.card,
                "fans", fans(m.mid), "follows", follows.getOrDefault(m.mid, new LinkedHashMap<>()).size(),
                "topics", memberTopics(m.mid).size(), "post_owner_num", own.size(), "post_num", own.size(),
                "reply_owner_num", (int) replies.values().stream().filter(r -> r.mid == m.mid && !r.deleted).count(),
                "uped_num", uped, "is_followed", isFollowing(viewer, m.mid),
                "act_un_read", (int) own.stream().filter(p -> p.id > mark).count(),
                "rendered", m.source != 0 && own.isEmpty(), "unavailable", false,
                "plat_info_title", m.platInfoTitle, "share_url", baseUrl + "/share/member/" + m.mid,
                "wechat_display", m.wechatDisplay, "weibo_display", m.weiboDisplay);
        j.put("reply_num", j.get("reply_owner_num"));
        if (last != null) j.put("last_post_info", o("title", last.title, "cover", last.cover));
        if (m.wechatDisplay || viewer == m.mid) { j.put("wechat_name", m.wechatName); j.put("wechat_qr_code", m.wechatQr); }
        if (m.weiboDisplay || viewer == m.mid) { j.put("weibo_uid", m.weiboUid); j.put("weibo_nick", m.weiboNick); j.put("weibo_avatar", m.weiboAvatar); }
        if (viewer == m.mid) {
            LinkedHashMap<Long, Long> fav = favors.getOrDefault(m.mid, new LinkedHashMap<>());
            j.putAll(o("is_login_ok", true, "phone", m.phone, "region_code", m.regionCode, "birth", m.birth,
                    "favor_num", (int) fav.keySet().stream().filter(pid -> livePost(pid) != null).count(),
                    "up_num", (int) postVotes.entrySet().stream().filter(e -> livePost(e.getKey()) != null && e.getValue().getOrDefault(m.mid, 0) == 1).count(),
                    "is_push_all_on", m.pushAll, "is_push_reply_on", m.pushReply, "is_rec_member_on", m.recMemberOn,
                    "is_new_user", m.isNew));
        }
        return j;
    }

    JSONObject member(long mid, long viewer) { return member(members.get(mid), viewer); }

    JSONObject memberBrief(long mid) {
        Member m = members.get(mid);
        return m == null ? null : o("mid", m.mid, "nick", m.nick, "avatar", m.avatar, "source", m.source, "wechat_id", m.wechatId);
    }

    /** A post as the app's PostJson, with the viewer's vote, favourite and follow state. */
    JSONObject post(Post p, long viewer) {
        if (p == null) return null;
        int up = count(postVotes, p.id, 1), down = count(postVotes, p.id, -1);
        List<Post> group = sameLink(p.link);
        List<Long> sharers = group.stream().map(x -> x.mid).distinct().collect(Collectors.toList());
        JSONArray tjs = new JSONArray(), tids = new JSONArray();
        for (Topic t : topics.values()) if (inTopic(t, p)) { tids.add(t.id); tjs.add(topicCard(t, viewer)); }
        Member author = members.get(p.mid);
        JSONObject firstNative = sharers.stream().map(members::get).filter(m -> m != null && m.source == 0)
                .findFirst().map(m -> memberBrief(m.mid)).orElse(null);
        int layout = p.imgs != null && p.imgs.size() >= 3 ? 3 : !p.cover.isEmpty() ? 2 : 1;
        return o("id", p.id, "mid", p.mid, "member", member(author, viewer), "content_kind", p.contentKind,
                "layout_kind", layout, "object_type", 1, "link", p.link, "title", p.title, "summary", p.summary,
                "desc", p.desc, "cover", p.cover, "cover_tiny", p.cover, "html", p.html, "rich_content", p.rich,
                "imgs", p.imgs == null ? new JSONArray() : p.imgs, "videos", p.videos == null ? new JSONArray() : p.videos,
                "copy_right", p.copyRight, "topic_ids", tids, "topics", tjs,
                "up", up, "down", down, "updown", up - down, "updown_type", vote(postVotes, p.id, viewer),
                "share", p.share, "reply", postReplies(p.id), "view", p.view,
                "favored", viewer > 0 && favors.getOrDefault(viewer, new LinkedHashMap<>()).containsKey(p.id),
                "is_self", viewer > 0 && viewer == p.mid, "share_url", baseUrl + "/share/post/" + p.id,
                "share_create", sharers.size(),
                "share_create_members", sharers.stream().limit(5).map(this::memberBrief).collect(Collectors.toCollection(JSONArray::new)),
                "share_create_member", firstNative, "ct", p.ct, "ut", p.ut);
    }

    JSONObject postBrief(Post p) {
        return p == null ? null : o("id", p.id, "title", p.title, "summary", p.summary, "cover", p.cover, "cover_tiny", p.cover, "link", p.link);
    }

    /** A reply as CommentJson: parent_member, ancestor_reply, a sub_replys preview under roots, optionally its post. */
    JSONObject reply(Reply r, long viewer, boolean withPost) {
        if (r == null) return null;
        int up = count(replyVotes, r.id, 1), down = count(replyVotes, r.id, -1);
        JSONObject j = o("id", r.id, "mid", r.mid, "pid", r.pid, "member", memberBrief(r.mid), "text", r.text,
                "content_kind", 0, "ct", r.ct, "ut", r.ct, "up", up, "down", down, "updown", up - down,
                "updown_type", vote(replyVotes, r.id, viewer), "share", 0, "reply_child", replyChildren(r.id));
        Reply parent = replies.get(r.parentId);
        if (parent != null) j.put("parent_member", memberBrief(parent.mid));
        Reply root = replies.get(r.rootId);
        if (root != null) j.put("ancestor_reply", o("id", root.id, "mid", root.mid, "pid", root.pid, "member", memberBrief(root.mid), "text", root.text, "ct", root.ct));
        if (r.rootId == 0) {
            JSONArray subs = new JSONArray();
            replies.values().stream().filter(x -> x.rootId == r.id && !x.deleted).limit(3).forEach(x -> {
                Reply px = replies.get(x.parentId);
                subs.add(o("id", x.id, "mid", x.mid, "member", memberBrief(x.mid), "text", x.text, "ct", x.ct,
                        "parent_member", px == null || px.id == r.id ? null : memberBrief(px.mid)));
            });
            j.put("sub_replys", subs);
        }
        if (withPost) j.put("post", post(posts.get(r.pid), viewer));
        return j;
    }

    JSONObject topicCard(Topic t, long viewer) {
        long mark = marks.getOrDefault("t:" + viewer + ":" + t.id, Long.MAX_VALUE);
        List<Post> tp = topicPosts(t);
        return o("id", t.id, "mid", t.mid, "title", t.title, "show_title", t.title, "desc", t.desc, "show_desc", t.desc,
                "icon", t.icon, "icon_orig", t.icon, "has_no_icon", t.icon.isEmpty(),
                "sub_num", subs.getOrDefault(t.id, new LinkedHashMap<>()).size(), "post_num", tp.size(),
                "is_subed", isSubed(viewer, t.id), "is_self", viewer > 0 && viewer == t.mid,
                "act_un_read", (int) tp.stream().filter(p -> p.id > mark).count(), "status", 1,
                "share_url", baseUrl + "/share/topic/" + t.id);
    }

    /** TopicJson for the detail screen: creator, top members, targets and flags. */
    JSONObject topic(Topic t, long viewer) {
        JSONObject j = topicCard(t, viewer);
        List<Post> tp = topicPosts(t);
        Map<Long, Long> byMember = tp.stream().collect(Collectors.groupingBy(p -> p.mid, Collectors.counting()));
        List<Long> top = new ArrayList<>(byMember.keySet());
        top.sort((a, b) -> Long.compare(byMember.get(b), byMember.get(a)));
        for (Long s : subs.getOrDefault(t.id, new LinkedHashMap<>()).keySet()) if (!top.contains(s)) top.add(s);
        j.putAll(o("member", memberBrief(t.mid),
                "top_members", top.stream().limit(5).map(this::memberBrief).filter(Objects::nonNull).collect(Collectors.toCollection(JSONArray::new)),
                "targets", t.targets.stream().map(this::target).collect(Collectors.toCollection(JSONArray::new)),
                "target_ids", t.targets.stream().mapToInt(g -> (int) g.id).toArray(),
                "is_self_view", t.selfView, "is_other_forbid", t.otherForbid, "is_only_sub", t.onlySub,
                "rendered", !t.targets.isEmpty() && tp.isEmpty()));
        return j;
    }

    JSONObject target(Target g) {
        Member m = members.get(g.memberMid);
        String uuid = g.objectType == 9 ? "link:" + host(str(g.link)) : m != null ? "m:" + m.mid : "t:" + g.id;
        return o("id", g.id, "uuid", uuid, "object_type", g.objectType, "user_id", g.userId, "user_mid", g.memberMid,
                "member", m == null ? null : member(m, 0), "link", g.link, "link_title", g.linkTitle,
                "link_icon", g.objectType == 9 && !host(str(g.link)).isEmpty() ? "https://" + host(g.link) + "/favicon.ico" : null,
                "keyword_str", g.keywordStr, "desc", g.desc, "sources", g.sources, "stage", g.objectType == 4 ? 2 : 0,
                "is_author", m != null && m.source != 0);
    }

    // ---------------------------------------------------------------- paging
    /** Cursor paging: last_id is the key of the last item sent; the next page starts after it. */
    static <T> JSONObject page(List<T> items, Function<T, Long> key, Function<T, Object> render, String lastId, int size) {
        int start = 0;
        if (lastId != null && !lastId.isEmpty()) {
            long k;
            try { k = Long.parseLong(lastId.trim()); } catch (NumberFormatException e) { throw new StubServer.ApiError(1002, "分页参数不正确"); }
            start = items.size();
            for (int i = 0; i < items.size(); i++) if (key.apply(items.get(i)) == k) { start = i + 1; break; }
            if (start == items.size()) { // the item is gone: continue after where its key would be (lists by time or id)
                boolean asc = items.size() > 1 && key.apply(items.get(0)) < key.apply(items.get(items.size() - 1));
                for (int i = 0; i < items.size(); i++) if (asc ? key.apply(items.get(i)) > k : key.apply(items.get(i)) < k) { start = i; break; }
            }
        }
        int end = Math.min(items.size(), start + size);
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) list.add(render.apply(items.get(i)));
        String next = end > start ? String.valueOf(key.apply(items.get(end - 1))) : str(lastId);
        return o("list", list, "more", end < items.size(), "last_id", next);
    }

    /** Cursor paging by position, for lists whose items have no id of their own (mixed search). */
    static <T> JSONObject pageByPosition(List<T> items, Function<T, Object> render, String lastId, int size) {
        int start;
        try { start = lastId == null || lastId.isEmpty() ? 0 : Integer.parseInt(lastId.trim()); } catch (NumberFormatException e) { throw new StubServer.ApiError(1002, "分页参数不正确"); }
        start = Math.max(0, Math.min(start, items.size()));
        int end = Math.min(items.size(), start + size);
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) list.add(render.apply(items.get(i)));
        return o("list", list, "more", end < items.size(), "last_id", String.valueOf(end));
    }

    /** Offset paging (search post/topic/user): offset = the next offset. */
    static <T> JSONObject pageByOffset(List<T> items, Function<T, Object> render, int offset, int size) {
        int start = Math.max(0, Math.min(offset, items.size()));
        int end = Math.min(items.size(), start + size);
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) list.add(render.apply(items.get(i)));
        return o("list", list, "more", end < items.size(), "offset", end, "total", items.size());
    }

    static <T> List<T> reversed(Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    static String highlight(String text, String kw) {
        if (text == null || kw.isEmpty()) return text;
        int i = text.toLowerCase().indexOf(kw.toLowerCase());
        return i < 0 ? text : text.substring(0, i) + "<em>" + text.substring(i, i + kw.length()) + "</em>" + text.substring(i + kw.length());
    }

    static boolean contains(String text, String kw) { return text != null && text.toLowerCase().contains(kw.toLowerCase()); }
}
