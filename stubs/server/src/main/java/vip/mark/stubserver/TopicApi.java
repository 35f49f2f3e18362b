// Stand-in for the app's backend (the real one cannot be had); the tests and the start command run it.
// TopicApi: /topic/*, /target/*, /search/topic, and the topic lists under /user/*.
package vip.mark.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import vip.mark.stubserver.StubServer.ApiError;
import vip.mark.stubserver.StubServer.Handler;
import vip.mark.stubserver.StubServer.Req;
import vip.mark.stubserver.Store.Member;
import vip.mark.stubserver.Store.Post;
import vip.mark.stubserver.Store.Target;
import vip.mark.stubserver.Store.Topic;

import java.net.URI;
import java.util.*;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import static vip.mark.stubserver.Store.now;
import static vip.mark.stubserver.Store.o;

final class TopicApi {
    private static final int PAGE = 20, SQUARE = 6;
    private final Store s;

    TopicApi(Store s) { this.s = s; }

    void register(Map<String, Handler> r) {
        r.put("/topic/create", this::create);
        r.put("/topic/update", q -> update(q, true));
        r.put("/topic/update_general", q -> update(q, false));
        r.put("/topic/delete_post", this::deletePost);
        r.put("/topic/sub", this::sub);
        r.put("/topic/info", q -> { Topic t = topic(q.id("tid")); JSONObject j = s.topic(t, q.viewer); s.seeTopic(q.viewer, t.id); return j; });
        // the app swaps the two keys between these calls: read the path's own key, else the other one
        r.put("/topic/set_self_view", q -> { owned(q).selfView = q.bool(q.has("is_self_view") ? "is_self_view" : "is_other_forbid"); return o(); });
        r.put("/topic/set_other_forbid", q -> { owned(q).otherForbid = q.bool(q.has("is_other_forbid") ? "is_other_forbid" : "is_self_view"); return o(); });
        r.put("/topic/add_targets", this::addTargets);
        r.put("/topic/delete_targets", this::deleteTargets);
        r.put("/topic/list_sub", this::subscribers);
        r.put("/topic/list", q -> topicPage(hot(), q, PAGE));
        r.put("/topic/list_hot", q -> topicPage(rising(), q, PAGE));
        r.put("/topic/list_choice", this::choice);
        r.put("/topic/square", this::square);
        r.put("/topic/list_post_by_time", q -> topicPosts(q, false));
        r.put("/topic/list_post_by_score", q -> topicPosts(q, true));
        r.put("/topic/share", this::share);
        r.put("/target/parse", this::parse);
        r.put("/target/parse_name", this::parseName);
        r.put("/target/report_link", this::reportLink);
        r.put("/search/topic", this::search);
        r.put("/user/list_topic", q -> { Member m = s.members.get(q.id("mid")); if (m == null) throw new ApiError(1005, "该用户不存在"); return topicPage(bySubTime(m.mid), q, PAGE); });
        r.put("/user/list_profile_topic", q -> topicPage(bySubTime(q.me()), q, PAGE));
        r.put("/user/list_topic_activity", this::activity);
    }

    private Topic topic(long id) {
        Topic t = s.topics.get(id);
        if (t == null) throw new ApiError(1004, "话题不存在");
        return t;
    }

    private Topic owned(Req q) {
        long me = q.me();
        Topic t = topic(q.id("id"));
        if (t.mid != me) throw new ApiError(1003, "只有话题创建者可以修改话题");
        return t;
    }

    private JSONObject topicPage(List<Topic> list, Req q, int size) {
        return Store.page(list, t -> t.id, t -> s.topicCard(t, q.viewer), q.lastId(), size);
    }

    private static String checkTitle(Store s, String title, long except) {
        title = title.trim();
        if (title.isEmpty()) throw new ApiError(1002, "请填写话题名称");
        if (title.length() > 20) throw new ApiError(1002, "话题名称不能超过20个字");
        for (Topic t : s.topics.values()) if (t.id != except && t.title.equalsIgnoreCase(title)) throw new ApiError(1002, "已经有同名的话题了");
        return title;
    }

    private static Topic newTopic(Store s, long me, String title) {
        Topic t = new Topic();
        t.id = s.nextTopic++;
        t.mid = me;
        t.title = checkTitle(s, title, 0);
        t.ct = now();
        s.topics.put(t.id, t);
        s.subs.computeIfAbsent(t.id, k -> new LinkedHashMap<>()).put(me, t.ct);
        s.seeTopic(me, t.id);
        return t;
    }

    /** For /post/create_from_link's topic_titles: the topic of that exact name, or a new one by the poster. */
    static Topic findOrCreate(Store s, long me, String title) {
        for (Topic t : s.topics.values()) if (t.title.equalsIgnoreCase(title)) {
            if ((t.otherForbid || t.onlySub) && t.mid != me) throw new ApiError(1003, "该话题不接受他人投稿");
            return t;
        }
        return newTopic(s, me, title);
    }

    private List<Target> targets(Req q) {
        List<Target> out = new ArrayList<>();
        for (Object o : Store.arr(q.body, "targets")) {
            if (!(o instanceof JSONObject)) throw new ApiError(1002, "来源格式不正确");
            JSONObject j = (JSONObject) o;
            int type = j.getIntValue("object_type");
            if (type != 4 && type != 9) throw new ApiError(1002, "来源类型不正确");
            if (type == 9 && Store.host(Store.str(j.getString("link"))).isEmpty()) throw new ApiError(1002, "来源网址不正确");
            if (type == 4 && j.getJSONObject("member") == null && Store.str(j.getString("user_id")).isEmpty()) throw new ApiError(1002, "来源作者不正确");
            out.add(s.target(j));
        }
        return out;
    }

    private JSONObject create(Req q) {
        long me = q.me();
        String desc = q.str("desc").trim();
        if (desc.length() > 200) throw new ApiError(1002, "话题简介不能超过200个字");
        String icon = s.mediaUrl(q.str("icon"));
        checkTitle(s, q.str("title"), 0);
        List<Target> targets = targets(q);
        Topic t = newTopic(s, me, q.str("title"));
        t.desc = desc;
        t.icon = icon;
        t.targets = targets;
        t.selfView = q.bool("is_self_view");
        t.otherForbid = q.bool("is_other_forbid");
        t.onlySub = q.bool("is_only_sub");
        return s.topic(t, me);
    }

    private JSONObject update(Req q, boolean full) {
        Topic t = owned(q);
        String title = q.str("title").trim().isEmpty() ? t.title : checkTitle(s, q.str("title"), t.id);
        String desc = q.has("desc") ? q.str("desc").trim() : t.desc;
        if (desc.length() > 200) throw new ApiError(1002, "话题简介不能超过200个字");
        String icon = q.str("icon").isEmpty() ? t.icon : s.mediaUrl(q.str("icon"));
        if (full) {
            t.targets = targets(q);
            t.selfView = q.bool("is_self_view");
            t.otherForbid = q.bool("is_other_forbid");
        }
        t.title = title;
        t.desc = desc;
        t.icon = icon;
        return s.topic(t, q.viewer);
    }

    private JSONObject deletePost(Req q) {
        Topic t = owned(q);
        Post p = s.livePost(q.id("pid"));
        if (p == null) throw new ApiError(7, "帖子不存在或已被删除");
        if (!s.inTopic(t, p)) throw new ApiError(1002, "这篇帖子不在该话题中");
        t.removed.add(p.id);
        p.topicIds.remove(t.id);
        if (p.mid != t.mid) s.addSys(p.mid, 2, "帖子被移出话题", "你的帖子《" + p.title + "》被移出了话题「" + t.title + "」。", p.id, null);
        return o();
    }

    private JSONObject sub(Req q) {
        long me = q.me();
        Topic t = topic(q.id("tid"));
        LinkedHashMap<Long, Long> m = s.subs.computeIfAbsent(t.id, k -> new LinkedHashMap<>());
        if (q.bool("is_cancel")) m.remove(me);
        else if (!m.containsKey(me)) { m.put(me, now()); s.seeTopic(me, t.id); }
        return o();
    }

    private JSONObject addTargets(Req q) {
        Topic t = owned(q);
        Set<String> have = t.targets.stream().map(g -> s.target(g).getString("uuid")).collect(Collectors.toSet());
        for (Target g : targets(q)) if (have.add(s.target(g).getString("uuid"))) t.targets.add(g);
        return o();
    }

    private JSONObject deleteTargets(Req q) {
        Topic t = owned(q);
        Set<Long> ids = new HashSet<>();
        for (Object o : Store.arr(q.body, "target_ids")) if (o instanceof Number) ids.add(((Number) o).longValue());
        t.targets.removeIf(g -> ids.contains(g.id));
        return o();
    }

    private JSONObject subscribers(Req q) {
        Topic t = topic(q.id("tid"));
        List<Long> mids = Store.reversed(s.subs.getOrDefault(t.id, new LinkedHashMap<>()).keySet());
        return Store.page(mids, x -> x, x -> s.member(x, q.viewer), q.lastId(), PAGE);
    }

    private static List<Topic> sortDesc(Collection<Topic> c, ToLongFunction<Topic> f1, ToLongFunction<Topic> f2) {
        List<Topic> l = new ArrayList<>(c);
        l.sort(Comparator.comparingLong(f1).thenComparingLong(f2).thenComparingLong(t -> t.id).reversed());
        return l;
    }

    /** Hot: most subscribers, then most posts. */
    private List<Topic> hot() {
        Map<Long, Integer> posts = new HashMap<>();
        for (Topic t : s.topics.values()) posts.put(t.id, s.topicPosts(t).size());
        return sortDesc(s.topics.values(), t -> s.subs.getOrDefault(t.id, new LinkedHashMap<>()).size(), t -> posts.get(t.id));
    }

    /** Rising: posts and subscriptions of the last seven days, then the newest topics. */
    private List<Topic> rising() {
        long since = now() - 7 * 86400L;
        Map<Long, Long> score = new HashMap<>();
        for (Topic t : s.topics.values())
            score.put(t.id, s.topicPosts(t).stream().filter(p -> p.ct >= since).count()
                    + s.subs.getOrDefault(t.id, new LinkedHashMap<>()).values().stream().filter(ts -> ts >= since).count());
        return sortDesc(s.topics.values(), t -> score.get(t.id), t -> t.ct);
    }

    private List<Topic> byActivity(List<Topic> list) {
        Map<Long, Long> act = new HashMap<>();
        for (Topic t : list) act.put(t.id, s.topicActivity(t));
        return sortDesc(list, t -> act.get(t.id), t -> t.ct);
    }

    private List<Topic> bySubTime(long mid) {
        List<Topic> l = s.memberTopics(mid);
        l.sort(Comparator.comparingLong((Topic t) -> s.subs.getOrDefault(t.id, new LinkedHashMap<>()).getOrDefault(mid, t.ct)).thenComparingLong(t -> t.id).reversed());
        return l;
    }

    private JSONObject choice(Req q) {
        long v = q.viewer;
        List<Topic> l = v <= 0 ? List.of() : s.memberTopics(v).stream().filter(t -> t.mid == v || !(t.otherForbid || t.onlySub)).collect(Collectors.toList());
        return topicPage(byActivity(l), q, PAGE);
    }

    private JSONObject square(Req q) {
        Req first = new Req(q.path, new JSONObject());
        first.viewer = q.viewer;
        return o("user", topicPage(q.viewer > 0 ? byActivity(s.memberTopics(q.viewer)) : List.of(), first, SQUARE),
                "hot", topicPage(hot(), first, SQUARE), "rise", topicPage(rising(), first, SQUARE));
    }

    private JSONObject activity(Req q) {
        long v = q.viewer;
        int kind = q.num("created_or_subed");
        List<Topic> l = v <= 0 ? List.of() : s.memberTopics(v).stream()
                .filter(t -> kind == 1 ? t.mid == v : kind != 2 || t.mid != v).collect(Collectors.toList());
        return topicPage(byActivity(l), q, q.num("limit") > 0 ? q.num("limit") : PAGE);
    }

    private JSONObject topicPosts(Req q, boolean byScore) {
        Topic t = topic(q.id("tid"));
        List<Post> list = Store.reversed(s.topicPosts(t));
        if (byScore) {
            Map<Long, Integer> score = new HashMap<>();
            for (Post p : list) score.put(p.id, s.postScore(p));
            list.sort((a, b) -> score.get(a.id).equals(score.get(b.id)) ? Long.compare(b.id, a.id) : Integer.compare(score.get(b.id), score.get(a.id)));
        }
        JSONObject page = Store.page(list, p -> p.id, p -> s.post(p, q.viewer), q.lastId(), 10);
        if (q.lastId().isEmpty()) s.seeTopic(q.viewer, t.id);
        return page;
    }

    private JSONObject share(Req q) {
        Topic t = topic(q.id("id"));
        t.share++;
        int subs = s.subs.getOrDefault(t.id, new LinkedHashMap<>()).size();
        return o("title", "话题：" + t.title, "sub_title", t.desc.isEmpty() ? subs + "人订阅了这个话题" : t.desc, "icon", t.icon);
    }

    // ---------------------------------------------------------------- targets
    private boolean supported(String host) {
        for (Object h : Store.arr(s.config, "supported_sites")) if (host.equals(h) || host.endsWith("." + h)) return true;
        return s.posts.values().stream().anyMatch(p -> !p.deleted && host.equals(Store.host(p.link)));
    }

    private JSONObject siteTarget(String keyword) {
        String url = keyword.matches("(?i)^https?://.*") ? keyword : "http://" + keyword;
        String host = Store.host(url);
        if (host.isEmpty()) throw new ApiError(1002, "网址格式不正确");
        String scheme = URI.create(url).getScheme().toLowerCase();
        JSONObject names = s.config.getJSONObject("site_names");
        String title = names != null && names.getString(host) != null ? names.getString(host) : host;
        return o("uuid", "link:" + host, "object_type", 9, "link", scheme + "://" + host, "link_title", title,
                "link_icon", scheme + "://" + host + "/favicon.ico", "link_not_support", !supported(host),
                "keyword_str", "", "stage", 0, "is_author", false);
    }

    private JSONObject memberTarget(Member m) {
        return o("uuid", "m:" + m.mid, "object_type", 4, "user_id", m.wechatId, "user_mid", m.mid,
                "sources", m.source == 0 ? new JSONArray() : new JSONArray(List.of(m.source)),
                "member", s.member(m, 0), "keyword_str", "", "stage", 2, "is_author", m.source != 0);
    }

    private JSONObject outsideTarget(JSONObject e) {
        return o("uuid", "ext:" + e.getIntValue("source") + ":" + e.getString("user_id"), "object_type", 4,
                "user_id", e.getString("user_id"), "sources", new JSONArray(List.of(e.getIntValue("source"))),
                "member", o("mid", 0, "nick", e.getString("nick"), "avatar", s.url(e.getString("avatar")), "desc", e.getString("desc"),
                        "source", e.getIntValue("source"), "wechat_id", e.getString("user_id"),
                        "member_source", o("text", e.getIntValue("source") == 14 ? "微博" : "公众号", "color", "#3C8DF0")),
                "keyword_str", "", "stage", 2, "is_author", true);
    }

    /** Authors and accounts whose name matches: held outside accounts, held members, then outside accounts not yet held. */
    private List<JSONObject> authors(String kw) {
        List<JSONObject> out = new ArrayList<>();
        s.members.values().stream().filter(m -> !m.nick.isEmpty() && Store.contains(m.nick, kw))
                .sorted(Comparator.comparingInt((Member m) -> m.source == 0 ? 1 : 0).thenComparingLong(m -> m.mid))
                .forEach(m -> out.add(memberTarget(m)));
        for (JSONObject e : s.externals) {
            boolean held = s.members.values().stream().anyMatch(m -> m.source == e.getIntValue("source") && e.getString("user_id").equals(m.wechatId));
            if (!held && Store.contains(e.getString("nick"), kw)) out.add(outsideTarget(e));
        }
        if (out.isEmpty()) out.add(o("uuid", "nf:" + kw, "object_type", 4, "member", o("mid", 0, "nick", kw),
                "keyword_str", "", "stage", 3, "is_author", false));
        return out;
    }

    private static boolean looksLikeUrl(String kw) {
        return kw.matches("(?i)^https?://\\S+$") || kw.matches("(?i)^[a-z0-9-]+(\\.[a-z0-9-]+)+(:\\d+)?(/\\S*)?$");
    }

    private JSONObject parse(Req q) {
        String kw = q.str("keyword").trim();
        if (kw.isEmpty()) throw new ApiError(1002, "请输入作者名称或网址");
        List<JSONObject> list = looksLikeUrl(kw) ? List.of(siteTarget(kw)) : authors(kw);
        return Store.pageByPosition(list, x -> x, q.lastId(), 10);
    }

    private JSONObject parseName(Req q) {
        String name = q.str("name").trim();
        if (name.isEmpty()) throw new ApiError(1002, "请输入作者名称");
        return o("target", looksLikeUrl(name) ? siteTarget(name) : authors(name).get(0), "more", false, "last_id", "");
    }

    private JSONObject reportLink(Req q) {
        String link = q.str("link").trim();
        if (link.isEmpty()) throw new ApiError(1002, "请提供网址");
        s.linkReports.add(o("link", link, "host", Store.host(link.contains("://") ? link : "http://" + link), "mid", q.viewer, "ct", now()));
        return o();
    }

    private JSONObject search(Req q) {
        String kw = q.str("keyword").trim();
        List<Topic> hits = new ArrayList<>();
        if (!kw.isEmpty()) for (Topic t : s.topics.values()) if (Store.contains(t.title, kw) || Store.contains(t.desc, kw)) hits.add(t);
        Map<Long, Integer> rank = new HashMap<>();
        for (Topic t : hits) rank.put(t.id, t.title.equalsIgnoreCase(kw) ? 0 : Store.contains(t.title, kw) ? 1 : 2);
        hits.sort(Comparator.comparingInt((Topic t) -> rank.get(t.id))
                .thenComparingInt(t -> -s.subs.getOrDefault(t.id, new LinkedHashMap<>()).size()).thenComparingLong(t -> -t.id));
        JSONObject page = Store.pageByOffset(hits, t -> {
            JSONObject j = s.topicCard(t, q.viewer);
            j.put("show_title", Store.highlight(t.title, kw));
            j.put("show_desc", Store.highlight(t.desc, kw));
            return j;
        }, q.num("offset"), 10);
        hits.stream().filter(t -> t.title.equalsIgnoreCase(kw)).findFirst().ifPresent(t -> page.put("bingo_topic", s.topicCard(t, q.viewer)));
        return page;
    }
}
