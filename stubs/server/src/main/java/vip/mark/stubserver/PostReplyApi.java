// Stand-in for the app's backend (the real one cannot be had); the tests and the start command run it.
// PostReplyApi: /post/*, /rec/*, /search/post, /reply/*, and the post and reply lists under /user/*.
package vip.mark.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import vip.mark.stubserver.StubServer.ApiError;
import vip.mark.stubserver.StubServer.Handler;
import vip.mark.stubserver.StubServer.Req;
import vip.mark.stubserver.Store.Member;
import vip.mark.stubserver.Store.Post;
import vip.mark.stubserver.Store.Reply;
import vip.mark.stubserver.Store.Topic;

import java.util.*;
import java.util.stream.Collectors;

import static vip.mark.stubserver.Store.now;
import static vip.mark.stubserver.Store.o;

final class PostReplyApi {
    private static final int PAGE = 10, REPLY_PAGE = 20;
    private final Store s;

    PostReplyApi(Store s) { this.s = s; }

    void register(Map<String, Handler> r) {
        r.put("/post/create_from_link", this::create);
        r.put("/post/get", this::get);
        r.put("/post/up", q -> { s.votePost(post(q.id("id")).id, q.me(), 1, q.bool("is_cancel")); return o(); });
        r.put("/post/down", q -> { s.votePost(post(q.id("id")).id, q.me(), -1, q.bool("is_cancel")); return o(); });
        r.put("/post/favor", this::favor);
        r.put("/post/share", this::share);
        r.put("/post/report", q -> { long me = q.me(); s.reports.add(MiscApi.report(s, "post", post(q.id("id")).id, me, q, "post_reports")); return o(); });
        r.put("/post/delete", this::delete);
        r.put("/post/share_create_member_list", this::sharers);
        r.put("/post/updown_member_list", q -> voters(s.postVotes, post(q.id("id")).id, q));
        r.put("/rec/list", this::recList);
        r.put("/rec/report_unread", this::reportUnread);
        r.put("/search/post", this::search);
        r.put("/reply/get", this::getReply);
        r.put("/reply/list_by_score", q -> roots(q, true));
        r.put("/reply/list_by_time", q -> roots(q, false));
        r.put("/reply/list_sub_by_time", q -> subs(q, false));
        r.put("/reply/list_sub_by_score", q -> subs(q, true));
        r.put("/reply/create", this::createReply);
        r.put("/reply/up", q -> { s.voteReply(reply(q.id("id")).id, q.me(), 1, q.bool("is_cancel")); return o(); });
        r.put("/reply/down", q -> { s.voteReply(reply(q.id("id")).id, q.me(), -1, q.bool("is_cancel")); return o(); });
        r.put("/reply/updown_member_list", q -> voters(s.replyVotes, reply(q.id("id")).id, q));
        r.put("/reply/delete", this::deleteReply);
        r.put("/reply/report", q -> { long me = q.me(); s.reports.add(MiscApi.report(s, "reply", reply(q.id("id")).id, me, q, "reply_reports")); return o(); });
        r.put("/user/list_post", this::memberPosts);
        r.put("/user/list_profile_post", q -> postPage(byMember(q.me()), q));
        r.put("/user/list_up", this::upPosts);
        r.put("/user/list_favor", this::favorPosts);
        r.put("/user/follow_activities", q -> followFeed(q, r.get("/user/list_rec_member")));
        r.put("/user/list_profile_reply", q -> replyPage(memberReplies(q.me()), q, true));
        r.put("/user/list_reply", q -> replyPage(memberReplies(existing(q.id("mid")).mid), q, true));
    }

    private Post post(long id) {
        Post p = s.livePost(id);
        if (p == null) throw new ApiError(7, "帖子不存在或已被删除");
        return p;
    }

    private Reply reply(long id) {
        Reply r = s.replies.get(id);
        if (r == null || r.deleted) throw new ApiError(8, "评论不存在或已被删除");
        post(r.pid);
        return r;
    }

    private Member existing(long mid) {
        Member m = s.members.get(mid);
        if (m == null) throw new ApiError(1005, "该用户不存在");
        return m;
    }

    private JSONObject postPage(List<Post> list, Req q) { return Store.page(list, p -> p.id, p -> s.post(p, q.viewer), q.lastId(), PAGE); }

    private List<Post> byMember(long mid) { return Store.reversed(s.posts.values().stream().filter(p -> p.mid == mid && !p.deleted).collect(Collectors.toList())); }

    // ---------------------------------------------------------------- posts
    private JSONObject create(Req q) {
        long me = q.me();
        String link = q.str("link").trim(), desc = q.str("desc");
        if (link.isEmpty()) throw new ApiError(1002, "请添加链接");
        if (desc.length() > 500) throw new ApiError(1002, "观点不能超过500字");
        Post origin = s.sharedPost(link);
        if (origin != null && !origin.link.isEmpty()) link = origin.link;
        if (!link.matches("(?i)^https?://\\S+$")) throw new ApiError(1002, "链接格式不正确");
        List<Topic> into = new ArrayList<>();
        for (Object id : Store.arr(q.body, "topic_ids")) {
            Topic t = s.topics.get(id instanceof Number ? ((Number) id).longValue() : -1L);
            if (t == null) throw new ApiError(1004, "话题不存在");
            if ((t.otherForbid || t.onlySub) && t.mid != me) throw new ApiError(1003, "该话题不接受他人投稿");
            into.add(t);
        }
        for (Object title : Store.arr(q.body, "topic_titles"))
            into.add(TopicApi.findOrCreate(s, me, String.valueOf(title).trim()));
        Post p = new Post();
        p.id = s.nextPost++;
        p.mid = me;
        p.link = link;
        p.title = !q.str("title").trim().isEmpty() ? q.str("title").trim() : origin != null ? origin.title : link;
        p.summary = q.has("summary") ? q.str("summary").trim() : origin != null ? origin.summary : "";
        p.desc = desc;
        p.cover = !q.str("cover").isEmpty() ? s.mediaUrl(q.str("cover")) : origin != null ? origin.cover : "";
        if (origin != null) {
            p.contentKind = origin.contentKind;
            p.html = origin.html;
            p.rich = origin.rich;
            p.imgs = origin.imgs;
            p.copyRight = origin.copyRight;
        }
        p.ct = p.ut = now();
        for (Topic t : into) if (!p.topicIds.contains(t.id)) p.topicIds.add(t.id);
        s.posts.put(p.id, p);
        return s.post(p, me);
    }

    private JSONObject get(Req q) {
        Post p = post(q.id("id"));
        p.view++;
        return s.post(p, q.viewer);
    }

    private JSONObject favor(Req q) {
        long me = q.me();
        Post p = post(q.id("id"));
        LinkedHashMap<Long, Long> mine = s.favors.computeIfAbsent(me, k -> new LinkedHashMap<>());
        if (q.bool("is_cancel")) mine.remove(p.id);
        else if (!mine.containsKey(p.id)) mine.put(p.id, now());
        return o();
    }

    private JSONObject share(Req q) {
        Post p = post(q.id("id"));
        int to = q.num("to");
        if (to < 0 || to > 4) throw new ApiError(1002, "分享渠道不正确");
        p.share++;
        Member m = s.members.get(p.mid);
        String sub = !p.summary.isEmpty() ? p.summary : !p.desc.isEmpty() ? p.desc : (m == null ? "" : m.nick) + "分享了一篇文章";
        return o("title", p.title, "sub_title", sub.length() > 60 ? sub.substring(0, 60) : sub,
                "icon", !p.cover.isEmpty() ? p.cover : m == null ? "" : m.avatar);
    }

    private JSONObject delete(Req q) {
        long me = q.me();
        Post p = post(q.id("id"));
        if (p.mid != me) throw new ApiError(1003, "只能删除自己发布的帖子");
        p.deleted = true;
        return o();
    }

    private JSONObject sharers(Req q) {
        Post p = post(q.id("id"));
        List<Long> mids = s.sameLink(p.link).stream().map(x -> x.mid).distinct().collect(Collectors.toList());
        if (mids.isEmpty()) mids = List.of(p.mid);
        return Store.page(mids, x -> x, x -> s.member(x, q.viewer), q.lastId(), 20);
    }

    private JSONObject voters(Map<Long, LinkedHashMap<Long, Integer>> votes, long id, Req q) {
        int type = q.num("updown_type");
        if (type != 1 && type != -1) throw new ApiError(1002, "updown_type 只能是 1 或 -1");
        List<Long> mids = Store.reversed(votes.getOrDefault(id, new LinkedHashMap<>()).entrySet().stream()
                .filter(e -> e.getValue() == type).map(Map.Entry::getKey).collect(Collectors.toList()));
        return Store.page(mids, x -> x, x -> s.member(x, q.viewer), q.lastId(), 20);
    }

    /** Recommendation: one post per link (the first share), hottest first (score decays with age). */
    private JSONObject recList(Req q) {
        Map<String, Post> first = new LinkedHashMap<>();
        for (Post p : s.livePosts()) first.putIfAbsent(p.link.isEmpty() ? "#" + p.id : p.link, p);
        long t = now();
        Map<Long, Double> hot = new HashMap<>();
        for (Post p : first.values()) {
            int score = 0;
            for (Post x : s.sameLink(p.link)) score += s.postScore(x) + x.view / 10;
            hot.put(p.id, (score + 1) / Math.pow((t - p.ct) / 3600.0 + 2, 1.2));
        }
        List<Post> list = new ArrayList<>(first.values());
        list.sort((a, b) -> hot.get(a.id).equals(hot.get(b.id)) ? Long.compare(b.id, a.id) : Double.compare(hot.get(b.id), hot.get(a.id)));
        JSONObject page = postPage(list, q);
        if (q.lastId().isEmpty()) {
            Post news = s.livePost(s.config.getLongValue("news_post_id"));
            if (news != null) page.put("news", s.post(news, q.viewer));
        }
        return page;
    }

    private JSONObject reportUnread(Req q) {
        JSONObject rec = new JSONObject(true);
        q.body.forEach((k, v) -> { if (!k.startsWith("h_")) rec.put(k, v); });
        rec.put("mid", q.viewer);
        rec.put("ct", now());
        s.unreadReports.add(rec);
        return o();
    }

    private JSONObject search(Req q) {
        String kw = q.str("keyword").trim();
        List<Post> hits = kw.isEmpty() ? List.of() : s.livePosts().stream()
                .filter(p -> Store.contains(p.title, kw) || Store.contains(p.summary, kw) || Store.contains(p.desc, kw))
                .sorted(Comparator.comparing((Post p) -> Store.contains(p.title, kw) ? 0 : 1).thenComparing(p -> -p.id))
                .collect(Collectors.toList());
        return Store.pageByOffset(hits, p -> {
            JSONObject j = s.post(p, q.viewer);
            j.put("title", Store.highlight(p.title, kw));
            j.put("summary", Store.highlight(p.summary, kw));
            return j;
        }, q.num("offset"), PAGE);
    }

    // ---------------------------------------------------------------- replies
    private JSONObject getReply(Req q) {
        return s.reply(reply(q.id("id")), q.viewer, true);
    }

    private JSONObject roots(Req q, boolean byScore) {
        Post p = post(q.id("pid"));
        List<Reply> list = s.replies.values().stream().filter(r -> r.pid == p.id && r.rootId == 0 && !r.deleted).collect(Collectors.toList());
        if (byScore) sortByScore(list);
        else Collections.reverse(list);
        JSONObject page = replyPage(list, q, false);
        page.put("total", list.size());
        return page;
    }

    private void sortByScore(List<Reply> list) {
        Map<Long, Integer> score = new HashMap<>();
        for (Reply r : list) score.put(r.id, s.replyScore(r));
        list.sort((a, b) -> score.get(a.id).equals(score.get(b.id)) ? Long.compare(b.id, a.id) : Integer.compare(score.get(b.id), score.get(a.id)));
    }

    /** Sub-replies of a root reply; by time they come in thread order (oldest first). */
    private JSONObject subs(Req q, boolean byScore) {
        Reply r = reply(q.id("id"));
        long root = r.rootId > 0 ? r.rootId : r.id;
        if (r.rootId > 0) reply(root);
        List<Reply> list = s.replies.values().stream().filter(x -> x.rootId == root && !x.deleted).collect(Collectors.toList());
        if (byScore) sortByScore(list);
        JSONObject page = replyPage(list, q, false);
        page.put("total", list.size());
        return page;
    }

    private JSONObject replyPage(List<Reply> list, Req q, boolean withPost) {
        return Store.page(list, r -> r.id, r -> s.reply(r, q.viewer, withPost), q.lastId(), REPLY_PAGE);
    }

    private List<Reply> memberReplies(long mid) {
        return Store.reversed(s.replies.values().stream().filter(r -> r.mid == mid && !r.deleted && s.livePost(r.pid) != null).collect(Collectors.toList()));
    }

    private JSONObject createReply(Req q) {
        long me = q.me();
        Post p = post(q.id("pid"));
        String text = q.str("text").trim();
        if (text.isEmpty()) throw new ApiError(1002, "评论内容不能为空");
        if (text.length() > 1000) throw new ApiError(1002, "评论不能超过1000字");
        long parent = q.lng("rid_parent");
        if (parent > 0 && reply(parent).pid != p.id) throw new ApiError(1002, "回复的评论不属于这篇帖子");
        Reply r = s.addReply(p.id, me, text, parent, now());
        JSONObject j = s.reply(r, me, false);
        j.put("post", s.post(p, me));
        return j;
    }

    private JSONObject deleteReply(Req q) {
        long me = q.me();
        Reply r = reply(q.id("id"));
        if (r.mid != me && s.posts.get(r.pid).mid != me) throw new ApiError(1003, "只能删除自己的评论");
        r.deleted = true;
        return o();
    }

    // ---------------------------------------------------------------- member post lists
    private JSONObject memberPosts(Req q) {
        Member m = existing(q.id("mid"));
        JSONObject page = postPage(byMember(m.mid), q);
        s.seeMember(q.viewer, m.mid);
        return page;
    }

    private JSONObject upPosts(Req q) {
        long me = q.me();
        List<Post> list = Store.reversed(s.livePosts().stream().filter(p -> s.vote(s.postVotes, p.id, me) == 1).collect(Collectors.toList()));
        return postPage(list, q);
    }

    private JSONObject favorPosts(Req q) {
        long me = q.me();
        List<Post> list = Store.reversed(s.favors.getOrDefault(me, new LinkedHashMap<>()).keySet()).stream()
                .map(s::livePost).filter(Objects::nonNull).collect(Collectors.toList());
        return postPage(list, q);
    }

    /** Posts by the members mid follows, newest first; the owner's first page clears the feed's unread count.
     *  A guest (mid 0) follows no one. An empty feed comes with the first page of recommended accounts (as
     *  /user/list_rec_member), whose more/last_id the app pages on. */
    private JSONObject followFeed(Req q, Handler recMembers) throws Exception {
        long mid = q.lng("mid") > 0 ? q.lng("mid") : q.viewer;
        Member m = mid > 0 ? existing(mid) : null;
        Set<Long> followed = s.follows.getOrDefault(mid, new LinkedHashMap<>()).keySet();
        List<Post> list = Store.reversed(s.livePosts().stream().filter(p -> followed.contains(p.mid)).collect(Collectors.toList()));
        JSONObject page = postPage(list, q);
        if (m != null && mid == q.viewer && q.lastId().isEmpty()) m.feedMark = s.topPostId();
        if (list.isEmpty()) {
            JSONObject rec = recMembers.handle(q);
            page.put("rec_members", rec.get("rec_members"));
            page.put("more", rec.get("more"));
            page.put("last_id", rec.get("last_id"));
        }
        return page;
    }
}
