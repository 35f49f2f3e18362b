/*
 * Turns typed arguments into JSONObject bodies for the post, feed, user, topic and search
 * endpoints and forwards each to a PostService proxy built once in the constructor. Optional
 * values are left out of the body rather than sent as defaults: a cursor goes into last_id only
 * when non-empty, and numeric options only when in range.
 */
package vip.mark.read.api.post;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.post.PostShareJson;

public class PostApi {
    private static final int limit = 0;

    private PostService postService;

    public PostApi() {
        postService = HttpEngine.getInstance().create(PostService.class);
    }

    /**
     * The body is forwarded unchanged, so the caller builds all of its fields.
     */
    public Observable<PostJson> createFromLink(@Body JSONObject param) {
        return postService.createFromLink(param);
    }

    public Observable<PostJson> postGet(long id) {
        final JSONObject param = new JSONObject();
        param.put("id", id);
        return postService.postGet(param);
    }

    /**
     * direction is sent only when zero or positive, so -1 omits it while 0 sends "direction":0.
     * minId is sent as last_id only when non-empty, and auto is always included. For example,
     * recList(1, 0, null) posts {"direction":1,"auto":0}.
     */
    public Observable<PostDataJson> recList(int direction, int auto, String minId) {
        JSONObject param = new JSONObject();
        if (direction >= 0) {
            param.put("direction", direction);
        }
        if (!TextUtils.isEmpty(minId)) {
            param.put("last_id", minId);
        }
        param.put("auto", auto);
        return postService.recList(param);
    }

    public Observable<EmptyJson> reportUnread(JSONObject param) {
        return postService.reportUnread(param);
    }

    /**
     * The boolean isCancle goes under is_cancel; postDown and postFavor build the same id plus
     * is_cancel body for their own endpoints.
     */
    public Observable<EmptyJson> postUp(long id, boolean isCancle) {
        JSONObject param = new JSONObject();
        param.put("id", id);
        param.put("is_cancel", isCancle);
        return postService.postUp(param);
    }

    public Observable<EmptyJson> postDown(long id, boolean isCancle) {
        JSONObject param = new JSONObject();
        param.put("id", id);
        param.put("is_cancel", isCancle);
        return postService.postDown(param);
    }

    public Observable<EmptyJson> postFavor(long id, boolean isCancle) {
        JSONObject param = new JSONObject();
        param.put("id", id);
        param.put("is_cancel", isCancle);
        return postService.postFavor(param);
    }

    /**
     * from is always the constant 5 and type goes in as to, so postShare(7, 2) posts
     * {"id":7,"from":5,"to":2}.
     */
    public Observable<PostShareJson> postShare(long id, int type) {
        JSONObject param = new JSONObject();
        param.put("id", id);
        param.put("from", 5);
        param.put("to", type);
        return postService.postShare(param);
    }

    /**
     * A null or empty lastId leaves last_id out of the body, the same as in listUpPost and
     * userListFavor.
     */
    public Observable<PostDataJson> listProfilePost(String lastId) {
        JSONObject param = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            param.put("last_id", lastId);
        }
        return postService.listProfilePost(param);
    }

    public Observable<PostDataJson> listUpPost(String lastId) {
        JSONObject param = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            param.put("last_id", lastId);
        }
        return postService.listUpPost(param);
    }

    /**
     * mid is always sent, and lastId is added only when non-empty, the same rule
     * userFollowActivities uses.
     */
    public Observable<PostDataJson> userListPost(long mid, String lastId) {
        JSONObject param = new JSONObject();
        param.put("mid", mid);
        if (!TextUtils.isEmpty(lastId)) {
            param.put("last_id", lastId);
        }
        return postService.userListPost(param);
    }

    /**
     * tid is always sent; this method and topicListPostByScore build identical bodies and differ
     * only in the endpoint they post to.
     */
    public Observable<PostDataJson> topicListPostByTime(long tid, String lastId) {
        JSONObject param = new JSONObject();
        param.put("tid", tid);
        if (!TextUtils.isEmpty(lastId)) {
            param.put("last_id", lastId);
        }
        return postService.topicListPostByTime(param);
    }

    public Observable<PostDataJson> topicListPostByScore(long tid, String lastId) {
        JSONObject param = new JSONObject();
        param.put("tid", tid);
        if (!TextUtils.isEmpty(lastId)) {
            param.put("last_id", lastId);
        }
        return postService.topicListPostByScore(param);
    }

    /**
     * reasonId is always sent, while the reason object is nested under reason only when non-null.
     */
    public Observable<EmptyJson> report(long id, long reasonId, JSONObject reason) {
        JSONObject param = new JSONObject();
        param.put("id", id);
        param.put("reason_id", reasonId);
        if (reason != null) {
            param.put("reason", reason);
        }
        return postService.report(param);
    }

    public Observable<EmptyJson> postDelete(long id) {
        JSONObject param = new JSONObject();
        param.put("id", id);
        return postService.postDelete(param);
    }

    public Observable<PostDataJson> userFollowActivities(long mid, String lastId) {
        JSONObject param = new JSONObject();
        param.put("mid", mid);
        if (!TextUtils.isEmpty(lastId)) {
            param.put("last_id", lastId);
        }
        return postService.userFollowActivities(param);
    }

    public Observable<PostDataJson> userListFavor(String lastId) {
        JSONObject param = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            param.put("last_id", lastId);
        }
        return postService.userListFavor(param);
    }

    /**
     * offset is added only when greater than zero, so search(0, q) posts just the keyword and
     * search(20, q) adds "offset":20. The keyword is always put, even when query is null.
     */
    public Observable<PostDataJson> search(int offset, String query) {
        JSONObject param = new JSONObject();
        param.put("keyword", query);
        if (offset > 0) {
            param.put("offset", offset);
        }
        return postService.search(param);
    }
}
