// Stand-in for the app's backend (the real one cannot be had); the tests and the start command run it.
// AccountUserApi: /account/*, the member side of /user/*, /search/user*, and /msg/*.
package vip.mark.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import vip.mark.stubserver.StubServer.ApiError;
import vip.mark.stubserver.StubServer.Handler;
import vip.mark.stubserver.StubServer.Req;
import vip.mark.stubserver.Store.Member;
import vip.mark.stubserver.Store.Msg;
import vip.mark.stubserver.Store.Post;
import vip.mark.stubserver.Store.Reply;

import java.util.*;
import java.util.stream.Collectors;

import static vip.mark.stubserver.Store.now;
import static vip.mark.stubserver.Store.o;

final class AccountUserApi {
    private static final int PAGE = 20;
    private final Store s;

    AccountUserApi(Store s) { this.s = s; }

    void register(Map<String, Handler> r) {
        r.put("/account/get_verify_code", this::sendCode);
        r.put("/account/login_verify_code", this::login);
        r.put("/account/init_info", this::initInfo);
        r.put("/account/login_sign_out", this::signOut);
        r.put("/account/get_update_ts", q -> o("nick_ts", me(q).nickTs));
        r.put("/account/update_third_info", this::updateThird);
        r.put("/account/update_avatar", this::updateAvatar);
        r.put("/account/update_nick", this::updateNick);
        r.put("/account/update_desc", this::updateDesc);
        r.put("/account/update_birth", this::updateBirth);
        r.put("/account/update_gender", this::updateGender);
        r.put("/user/info", this::info);
        r.put("/user/profile", q -> q.viewer > 0 ? s.member(q.viewer, q.viewer) : o("is_login_ok", false));
        r.put("/user/list_follow", q -> followList(q.me(), q));
        r.put("/user/list_user_follow", q -> followList(existing(q.id("mid")).mid, q));
        r.put("/user/list_fan", q -> fanList(q.me(), q));
        r.put("/user/list_user_fan", q -> fanList(existing(q.id("mid")).mid, q));
        r.put("/user/follow", this::follow);
        r.put("/user/follow_mix", this::follow);
        r.put("/user/list_rec_member", this::recMembers);
        r.put("/user/set_rec_member_switch", q -> { me(q).recMemberOn = q.num("rec_member_switch") == 1; return o(); });
        r.put("/user/set_push_switch", this::pushSwitch);
        r.put("/user/report", this::report);
        r.put("/user/share", this::share);
        r.put("/user/list_follow_activity", this::followActivity);
        r.put("/search/user", this::search);
        r.put("/search/user_mix", this::searchMix);
        r.put("/msg/cnt", this::cnt);
        r.put("/msg/clear_dot", q -> { me(q).msgDot = false; return o(); });
        r.put("/msg/list_reply", q -> msgList(q, 3, 4));
        r.put("/msg/list_up", q -> msgList(q, 1, 2));
        r.put("/msg/list_sys", this::sysList);
    }

    private Member me(Req q) { return s.members.get(q.me()); }

    private Member existing(long mid) {
        Member m = s.members.get(mid);
        if (m == null) throw new ApiError(1005, "该用户不存在");
        return m;
    }

    // ---------------------------------------------------------------- account
    private JSONObject sendCode(Req q) {
        long phone = q.id("phone");
        int region = q.num("region_code") > 0 ? q.num("region_code") : 86;
        if (String.valueOf(phone).length() < 5) throw new ApiError(1002, "手机号格式不正确");
        int len = 4 + s.random.nextInt(3);
        StringBuilder code = new StringBuilder().append(1 + s.random.nextInt(9));
        while (code.length() < len) code.append(s.random.nextInt(10));
        s.verifyCodes.put(region + ":" + phone, new String[]{code.toString(), String.valueOf(now() + 600)});
        System.out.println("verify code for " + phone + ": " + code);
        System.out.flush();
        return o();
    }

    private JSONObject login(Req q) {
        long phone = q.id("phone");
        int region = q.num("region_code") > 0 ? q.num("region_code") : 86;
        String[] held = s.verifyCodes.get(region + ":" + phone);
        if (held == null || Long.parseLong(held[1]) < now()) throw new ApiError(1001, "验证码已过期，请重新获取");
        if (!held[0].equals(q.str("code").trim())) throw new ApiError(1001, "验证码错误，请重新输入");
        s.verifyCodes.remove(region + ":" + phone);
        Member m = s.members.values().stream().filter(x -> x.phone == phone && x.regionCode == region).findFirst().orElse(null);
        if (m == null) {
            m = new Member();
            m.mid = s.nextMid++;
            m.phone = phone;
            m.regionCode = region;
            m.isNew = true;
            m.ct = now();
            m.feedMark = s.topPostId();
            s.members.put(m.mid, m);
        }
        long t = now();
        String token = s.newToken(m.mid), refresh = s.newToken(m.mid);
        s.tokens.remove(refresh); // the refresh token is handed out but never accepted as a session
        return o("mid", m.mid, "is_new_user", m.isNew,
                "tokens", o("token", token, "refresh_token", refresh, "expire", t + 30 * 86400L, "expire_refresh", t + 90 * 86400L));
    }

    private JSONObject initInfo(Req q) {
        Member m = me(q);
        String nick = checkNick(m, q.str("nick"));
        int gender = q.num("gender");
        if (gender != 1 && gender != 2) throw new ApiError(1002, "请选择性别");
        if (!q.str("avatar").isEmpty()) m.avatar = s.mediaUrl(q.str("avatar"));
        m.nick = nick;
        m.gender = gender;
        m.isNew = false;
        return o();
    }

    private String checkNick(Member m, String nick) {
        nick = nick.trim();
        if (nick.isEmpty()) throw new ApiError(1002, "请填写昵称");
        if (nick.length() > 16) throw new ApiError(1002, "昵称不能超过16个字");
        for (Member x : s.members.values())
            if (x.mid != m.mid && x.source == 0 && x.nick.equals(nick)) throw new ApiError(1002, "这个昵称已被占用");
        return nick;
    }

    private JSONObject signOut(Req q) {
        q.me();
        s.tokens.remove(q.str("h_token"));
        return o();
    }

    private JSONObject updateThird(Req q) {
        Member m = me(q);
        m.wechatDisplay = q.bool("wechat_display");
        m.wechatId = q.body.getString("wechat_id");
        m.wechatName = q.body.getString("wechat_name");
        if (q.has("wechat_qr_code")) m.wechatQr = s.mediaUrl(q.str("wechat_qr_code"));
        m.weiboDisplay = q.bool("weibo_display");
        m.weiboUid = q.body.getString("weibo_uid");
        m.weiboNick = q.body.getString("weibo_nick");
        m.weiboAvatar = q.body.getString("weibo_avatar");
        return o();
    }

    private JSONObject updateAvatar(Req q) {
        Member m = me(q);
        if (q.str("avatar").isEmpty()) throw new ApiError(1002, "请先选择头像");
        m.avatar = s.mediaUrl(q.str("avatar"));
        return s.member(m, m.mid);
    }

    private JSONObject updateNick(Req q) {
        Member m = me(q);
        if (m.nickTs > now()) throw new ApiError(1003, "昵称修改太频繁，请稍后再试");
        m.nick = checkNick(m, q.str("nick"));
        m.nickTs = now() + 86400L * s.config.getIntValue("nick_interval_days");
        return o();
    }

    private JSONObject updateDesc(Req q) {
        Member m = me(q);
        String d = q.str("desc").trim();
        if (d.length() > 200) throw new ApiError(1002, "简介不能超过200个字");
        m.desc = d;
        return o();
    }

    private JSONObject updateBirth(Req q) {
        Member m = me(q);
        long b = q.lng("birth");
        if (b > now()) throw new ApiError(1002, "生日不能晚于今天");
        m.birth = b;
        return o();
    }

    private JSONObject updateGender(Req q) {
        Member m = me(q);
        int g = q.num("gender");
        if (g != 1 && g != 2) throw new ApiError(1002, "性别参数不正确");
        m.gender = g;
        return o();
    }

    // ---------------------------------------------------------------- members
    private JSONObject info(Req q) {
        Member m = existing(q.id("mid"));
        JSONObject j = s.member(m, q.viewer);
        s.seeMember(q.viewer, m.mid);
        return j;
    }

    private JSONObject followList(long mid, Req q) {
        List<Long> ids = Store.reversed(s.follows.getOrDefault(mid, new LinkedHashMap<>()).keySet());
        return Store.page(ids, x -> x, x -> s.member(x, q.viewer), q.lastId(), PAGE);
    }

    private JSONObject fanList(long mid, Req q) {
        List<Long> ids = s.fansOf(mid);
        ids.sort((a, b) -> Long.compare(s.follows.get(b).get(mid), s.follows.get(a).get(mid)));
        return Store.page(ids, x -> x, x -> s.member(x, q.viewer), q.lastId(), PAGE);
    }

    /** /user/follow and /user/follow_mix: a held member by f_mid, or an outside account by source + user_id. */
    private JSONObject follow(Req q) {
        long me = q.me();
        boolean cancel = q.bool("is_cancel");
        Member f;
        if (q.lng("f_mid") > 0) f = existing(q.lng("f_mid"));
        else {
            if (!q.path.equals("/user/follow_mix") || q.str("user_id").isEmpty() || q.num("source") <= 0)
                throw new ApiError(1002, "缺少要关注的用户");
            f = s.externalMember(q.num("source"), q.str("user_id"), q.str("nick").replaceAll("</?em>", ""), null); // the nick comes back with the search highlight
        }
        if (f.mid == me) throw new ApiError(1002, "不能关注自己");
        LinkedHashMap<Long, Long> mine = s.follows.computeIfAbsent(me, k -> new LinkedHashMap<>());
        if (cancel) mine.remove(f.mid);
        else if (!mine.containsKey(f.mid)) {
            mine.put(f.mid, now());
            s.marks.put("m:" + me + ":" + f.mid, s.topPostId());
        }
        JSONObject j = s.member(f, me);
        j.put("f_mid", f.mid);
        return j;
    }

    private JSONObject recMembers(Req q) {
        long v = q.viewer;
        Member me = s.members.get(v);
        List<Member> cands = new ArrayList<>();
        if (me == null || q.bool("from_surf") || me.recMemberOn)
            for (Member m : s.members.values())
                if (m.mid != v && !m.nick.isEmpty() && !s.isFollowing(v, m.mid)) cands.add(m);
        Map<Long, Integer> fans = new HashMap<>(), postsBy = new HashMap<>();
        for (Member m : cands) { fans.put(m.mid, s.fans(m.mid)); postsBy.put(m.mid, (int) s.posts.values().stream().filter(p -> p.mid == m.mid && !p.deleted).count()); }
        cands.sort(Comparator.comparing((Member m) -> -fans.get(m.mid)).thenComparing(m -> -postsBy.get(m.mid)).thenComparing(m -> m.mid));
        JSONObject page = Store.page(cands, m -> m.mid, m -> s.member(m, v), q.lastId(), 10);
        page.put("rec_members", page.remove("list"));
        page.put("list", new JSONArray());
        return page;
    }

    private JSONObject pushSwitch(Req q) {
        Member m = me(q);
        if (q.num("push_all_switch") != 0) m.pushAll = q.num("push_all_switch") == 1;
        if (q.num("push_reply_switch") != 0) m.pushReply = q.num("push_reply_switch") == 1;
        return o();
    }

    private JSONObject report(Req q) {
        long me = q.me();
        Member m = existing(q.id("id"));
        s.reports.add(MiscApi.report(s, "user", m.mid, me, q, "user_reports"));
        return o();
    }

    private JSONObject share(Req q) {
        Member m = existing(q.id("id"));
        m.share++;
        return o("title", m.nick + "的主页", "sub_title", m.desc.isEmpty() ? "来看看TA分享的好文章" : m.desc, "icon", m.avatar);
    }

    private JSONObject followActivity(Req q) {
        long v = q.viewer;
        List<Long> ids = new ArrayList<>(v > 0 ? s.follows.getOrDefault(v, new LinkedHashMap<>()).keySet() : Set.of());
        Map<Long, Long> latest = new HashMap<>();
        for (Long id : ids) latest.put(id, s.posts.values().stream().filter(p -> p.mid == id && !p.deleted).mapToLong(p -> p.id).max().orElse(0));
        ids.sort((a, b) -> latest.get(b).equals(latest.get(a)) ? Long.compare(b, a) : Long.compare(latest.get(b), latest.get(a)));
        int limit = q.num("limit") > 0 ? q.num("limit") : PAGE;
        return Store.page(ids, x -> x, x -> s.member(x, v), q.lastId(), limit);
    }

    // ---------------------------------------------------------------- search
    private List<Member> matching(String kw) {
        return s.members.values().stream().filter(m -> !m.nick.isEmpty() && (Store.contains(m.nick, kw) || Store.contains(m.desc, kw)))
                .sorted(Comparator.comparing((Member m) -> Store.contains(m.nick, kw) ? 0 : 1).thenComparing(m -> -s.fans(m.mid)).thenComparing(m -> m.mid))
                .collect(Collectors.toList());
    }

    private JSONObject memberHit(Member m, String kw, long viewer) {
        JSONObject j = s.member(m, viewer);
        j.put("nick", Store.highlight(m.nick, kw));
        return j;
    }

    private JSONObject search(Req q) {
        String kw = q.str("keyword").trim();
        List<Member> hits = kw.isEmpty() ? List.of() : matching(kw);
        return Store.pageByOffset(hits, m -> memberHit(m, kw, q.viewer), q.num("offset"), 10);
    }

    /** Held members first, then outside accounts not yet held (mid 0, unavailable). */
    private JSONObject searchMix(Req q) {
        String kw = q.str("keyword").trim();
        List<Object> hits = new ArrayList<>();
        if (!kw.isEmpty()) {
            hits.addAll(matching(kw));
            for (JSONObject e : s.externals) {
                boolean held = s.members.values().stream().anyMatch(m -> m.source == e.getIntValue("source") && e.getString("user_id").equals(m.wechatId));
                if (!held && (Store.contains(e.getString("nick"), kw) || Store.contains(e.getString("desc"), kw))) hits.add(e);
            }
        }
        return Store.pageByPosition(hits, x -> x instanceof Member ? memberHit((Member) x, kw, q.viewer) : outside((JSONObject) x, kw), q.lastId(), 10);
    }

    private JSONObject outside(JSONObject e, String kw) {
        return o("mid", 0, "nick", Store.highlight(e.getString("nick"), kw), "avatar", s.url(e.getString("avatar")),
                "desc", e.getString("desc"), "show_desc", e.getString("desc"), "source", e.getIntValue("source"),
                "wechat_id", e.getString("user_id"), "unavailable", true, "rendered", false, "is_followed", false,
                "plat_info_title", e.getString("plat_info_title"),
                "member_source", o("text", e.getIntValue("source") == 14 ? "微博" : "公众号", "color", "#3C8DF0"));
    }

    // ---------------------------------------------------------------- messages
    private JSONObject cnt(Req q) {
        Member m = s.members.get(q.viewer);
        if (m == null) return o("un_read", 0, "reply_un_read", 0, "up_un_read", 0, "sys_un_read", 0, "act_un_read", 0, "is_msg_dot", false);
        int reply = 0, up = 0;
        for (Msg x : visibleMsgs(m.mid)) if (!x.read) { if (x.kind >= 3) reply++; else up++; }
        int sys = (int) s.sysMsgs.stream().filter(x -> (x.to == 0 || x.to == m.mid) && x.id > m.sysMark).count();
        Set<Long> followed = s.follows.getOrDefault(m.mid, new LinkedHashMap<>()).keySet();
        int act = (int) s.posts.values().stream().filter(p -> !p.deleted && p.id > m.feedMark && followed.contains(p.mid)).count();
        return o("un_read", reply + up + sys, "reply_un_read", reply, "up_un_read", up, "sys_un_read", sys, "act_un_read", act, "is_msg_dot", m.msgDot);
    }

    private List<Msg> visibleMsgs(long mid) {
        return s.msgs.stream().filter(x -> x.to == mid && s.livePost(x.postId) != null
                && (x.fromReply == 0 || s.liveReply(x.fromReply) != null)).collect(Collectors.toList());
    }

    private JSONObject msgList(Req q, int k1, int k2) {
        long me = q.me();
        List<Msg> list = Store.reversed(visibleMsgs(me).stream().filter(x -> x.kind == k1 || x.kind == k2).collect(Collectors.toList()));
        JSONObject page = Store.page(list, x -> x.id, x -> o("id", String.valueOf(x.id), "kind", x.kind, "post_id", x.postId, "ct", x.ct,
                "from_member", s.member(x.from, me), "from_reply", replyBrief(x.fromReply), "to_reply", replyBrief(x.toReply),
                "to_post", s.postBrief(s.posts.get(x.postId))), q.lastId(), PAGE);
        list.forEach(x -> x.read = true);
        return page;
    }

    private JSONObject replyBrief(long rid) {
        Reply r = s.replies.get(rid);
        return r == null ? null : o("id", r.id, "mid", r.mid, "pid", r.pid, "member", s.memberBrief(r.mid), "text", r.text, "ct", r.ct);
    }

    private JSONObject sysList(Req q) {
        Member m = me(q);
        List<Store.SysMsg> list = Store.reversed(s.sysMsgs.stream().filter(x -> x.to == 0 || x.to == m.mid).collect(Collectors.toList()));
        JSONObject page = Store.page(list, x -> x.id, x -> {
            Post p = s.livePost(x.postId);
            return o("id", x.id, "kind", x.kind, "title", x.title, "desc", x.desc, "post_id", x.postId, "url", x.url, "ct", x.ct,
                    "to_post", s.postBrief(p));
        }, q.lastId(), PAGE);
        if (!list.isEmpty()) m.sysMark = Math.max(m.sysMark, list.get(0).id);
        return page;
    }
}
