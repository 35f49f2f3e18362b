/*
 * Wraps the user, account, search and follow endpoints. Each method builds a fastjson JSONObject
 * from its arguments and passes it to the matching UserService method as the POST body. It returns
 * that Observable without subscribing, so the caller decides when the request runs. An optional
 * paging cursor or a zero-valued switch is left out of the body, so the server sees that key only
 * when the caller supplies a value. getUserInfo is the one method that switches endpoints: it
 * sends the signed-in user's own id to userProfile.
 */
package vip.mark.read.api.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostShareJson;

public class UserApi {

    /**
     * Created once in the constructor through HttpEngine; every request method below goes through
     * this one proxy.
     */
    private UserService userService;
    private static final int limit = 0;

    public UserApi() {
        userService = HttpEngine.getInstance().create(UserService.class);
    }

    /**
     * When mid is the signed-in user's own id, the request goes to /user/profile with an empty
     * body instead of /user/info, so callers need no separate branch for viewing themselves.
     */
    public Observable<MemberJson> getUserInfo(@Body long mid) {
        if (AccountManager.getInstance().isSelf(mid)) {
            return userProfile();
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mid);
        return userService.getUserInfo(jsonObject);
    }

    public Observable<MemberJson> userProfile() {
        JSONObject jsonObject = new JSONObject();
        return userService.userProfile(jsonObject);
    }

    public Observable<EmptyJson> updateNick(String nick) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nick", nick);
        return userService.updateNick(jsonObject);
    }

    public Observable<EmptyJson> updateDesc(String desc) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("desc", desc);
        return userService.updateDesc(jsonObject);
    }

    public Observable<MemberJson> updateAvatar(String avatar_uri) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("avatar", avatar_uri);
        return userService.updateAvatar(jsonObject);
    }

    public Observable<EmptyJson> updateBirth(long birth) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("birth", birth);
        return userService.updateBirth(jsonObject);
    }

    public Observable<EmptyJson> updateGender(int gender) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gender", gender);
        return userService.updateGender(jsonObject);
    }

    /**
     * lastId is the paging cursor. Null or empty (TextUtils.isEmpty) leaves last_id out, and any
     * other value is sent as is. Every other method here that takes lastId follows the same rule.
     */
    public Observable<BaseDataJson<MemberJson>> userFollows(String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.userFollows(jsonObject);
    }


    /**
     * Same paging as userFollows, but for another member's follow list, chosen by mid, which is
     * always sent.
     */
    public Observable<BaseDataJson<MemberJson>> otherFollows(String lastId, long mid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mid);
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.otherFollows(jsonObject);
    }

    public Observable<MemberJson> userFollow(long mid, boolean isCancel) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("f_mid", mid);
        jsonObject.put("is_cancel", isCancel);
        return userService.userFollow(jsonObject);
    }

    /**
     * A positive mid follows a known member by f_mid. For mid 0 or below, the target is described
     * by nick, source (bind_type) and user_id (bind_name) instead. For example, mid=0, nick="a",
     * bind_type=2 gives {nick:"a", source:2, user_id:bind_name, is_cancel:...}, with no f_mid key.
     */
    public Observable<MemberJson> userFollowMix(long mid, boolean isCancel, String nick, int bind_type, String bind_name) {
        JSONObject jsonObject = new JSONObject();
        if (mid > 0) {
            jsonObject.put("f_mid", mid);
        } else {
            jsonObject.put("nick", nick);
            jsonObject.put("source", bind_type);
            jsonObject.put("user_id", bind_name);
        }
        jsonObject.put("is_cancel", isCancel);
        return userService.userFollowMix(jsonObject);
    }


    public Observable<BaseDataJson<MemberJson>> userListFan(String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.userListFan(jsonObject);
    }

    public Observable<BaseDataJson<MemberJson>> otherListFan(String lastId, long mid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mid);
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.otherListFan(jsonObject);
    }

    /**
     * The post id goes under the generic key id, the same key that report and updownMemberList
     * use.
     */
    public Observable<BaseDataJson<MemberJson>> shareCreateMemberList(String lastId, long pid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", pid);
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.shareCreateMemberList(jsonObject);
    }

    /**
     * reason_id is always sent; the free-form other_reason object is nested under reason only when
     * it is non-null.
     */
    public Observable<EmptyJson> report(long post_id, long reason, JSONObject other_reason) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", post_id);
        jsonObject.put("reason_id", reason);
        if (other_reason != null) {
            jsonObject.put("reason", other_reason);
        }

        return userService.report(jsonObject);
    }

    /**
     * Pages by numeric offset rather than by a lastId cursor; an offset of 0 or below leaves the
     * key out, so the request goes without an offset.
     */
    public Observable<BaseDataJson<MemberJson>> search(int offset, String keyword) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("keyword", keyword);
        if (offset > 0) {
            jsonObject.put("offset", offset);
        }
        return userService.search(jsonObject);
    }

    public Observable<BaseDataJson<MemberJson>> searchUserMix(String lastId, String keyword) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("keyword", keyword);
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.searchUserMix(jsonObject);
    }

    /**
     * A switch argument of 0 is left out of the body, so one call can carry either switch alone.
     * For example, (0, 2) sends only push_reply_switch=2. For the same reason, 0 itself can never
     * be sent as a value.
     */
    public Observable<EmptyJson> setPushSwitch(int pushAllSwitch, int pushReplySwitch) {
        JSONObject jsonObject = new JSONObject();
        if (pushAllSwitch != 0) {
            jsonObject.put("push_all_switch", pushAllSwitch);
        }
        if (pushReplySwitch != 0) {
            jsonObject.put("push_reply_switch", pushReplySwitch);
        }
        return userService.setPushSwitch(jsonObject);
    }

    /**
     * updown_type is sent unchanged; replyUpdownMemberList sends the same body shape but with a
     * reply id.
     */
    public Observable<BaseDataJson<MemberJson>> updownMemberList(long pid, int updown_type, String lastId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", pid);
        jsonObject.put("updown_type", updown_type);
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.updownMemberList(jsonObject);
    }

    public Observable<BaseDataJson<MemberJson>> replyUpdownMemberList(long rid, int updown_type, String lastId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", rid);
        jsonObject.put("updown_type", updown_type);
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.replyUpdownMemberList(jsonObject);
    }

    public Observable<BaseDataJson<MemberJson>> topicListSub(long tid, String lastId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tid", tid);
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.topicListSub(jsonObject);
    }

    /**
     * A _limit of 0 leaves limit out of the body; any other value, negative included, is sent as
     * given.
     */
    public Observable<BaseDataJson<MemberJson>> userListFollowActivities(int _limit, String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (_limit != 0) {
            jsonObject.put("limit", _limit);
        }
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return userService.userListFollowActivities(jsonObject);
    }

    /**
     * from_surf is always sent, whether true or false, while last_id follows the usual empty
     * check. The response is PostDataJson rather than a member list.
     */
    public Observable<PostDataJson> listRecmember(String lastId, boolean from_surf) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        jsonObject.put("from_surf", from_surf);
        return userService.listRecmember(jsonObject);
    }

    /**
     * Unlike setPushSwitch, the value is sent even when it is 0.
     */
    public Observable<EmptyJson> setRecMemberSwitch(int rec_member_switch) {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("rec_member_switch", rec_member_switch);
        return userService.setRecMemberSwitch(jsonObject);
    }

    /**
     * from is fixed at 5 for every share made through this method; only the post id and to come
     * from the caller.
     */
    public Observable<PostShareJson> share(long pid, int to) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", pid);
        jsonObject.put("from", 5);
        jsonObject.put("to", to);
        return userService.share(jsonObject);
    }
}
