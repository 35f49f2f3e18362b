/*
 * Builds JSON request bodies for reply operations and hands each one to a ReplyService proxy
 * obtained from HttpEngine, returning that proxy's RxJava Observable as is. Every public method
 * starts from a fresh JSONObject, puts the required ids, and adds optional fields only when they
 * carry a value, so the key is left out rather than sent empty. list and listSub only choose
 * between the score-ordered and time-ordered variants and add nothing of their own. The proxy is
 * the only state the methods share, and no call depends on another having run first.
 */
package vip.mark.read.api.reply;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.reply.CommentDataJson;
import vip.mark.read.json.reply.CommentJson;

public class ReplyApi {
    /**
     * Created once from the HttpEngine singleton when this ReplyApi is constructed, then reused by
     * every method below.
     */
    private ReplyService replyService = HttpEngine.getInstance().create(ReplyService.class);
    private static final int limit = 0;

    public Observable<CommentJson> createReply(long pid, String text, long rid_parent) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        jsonObject.put("text", text);
        // A non-positive rid_parent leaves the key out, so 0 sends only {pid, text}, while 42 also
        // adds rid_parent 42.
        if (rid_parent > 0) {
            jsonObject.put("rid_parent", rid_parent);
        }
        return replyService.createReply(jsonObject);
    }

    public Observable<CommentDataJson> list(int sort, long pid, String last_id) {
        // Only sort 0 goes to the score ordering; 1, -1 or any other value falls through to the
        // time ordering.
        if (sort == 0) {
            return listByScore(pid, last_id);
        }
        return listByTime(pid, last_id);
    }

    public Observable<CommentDataJson> listByTime(long pid, String last_id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        // Both null and "" are treated as no last_id, leaving the body as just {pid}.
        if (!TextUtils.isEmpty(last_id)) {
            jsonObject.put("last_id", last_id);
        }
        return replyService.listByTime(jsonObject);
    }

    public Observable<CommentDataJson> listByScore(long pid, String last_id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pid", pid);
        if (!TextUtils.isEmpty(last_id)) {
            jsonObject.put("last_id", last_id);
        }
        return replyService.listByScore(jsonObject);
    }

    /**
     * Dispatches like list, but the key sent is id rather than pid.
     */
    public Observable<CommentDataJson> listSub(int sort, long id, String last_id) {
        if (sort == 0) {
            return listSubByScore(id, last_id);
        }
        return listSubByTime(id, last_id);
    }

    public Observable<CommentDataJson> listSubByTime(long id, String last_id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        if (!TextUtils.isEmpty(last_id)) {
            jsonObject.put("last_id", last_id);
        }
        return replyService.listSubByTime(jsonObject);
    }

    public Observable<CommentDataJson> listSubByScore(long id, String last_id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        if (!TextUtils.isEmpty(last_id)) {
            jsonObject.put("last_id", last_id);
        }
        return replyService.listSubByScore(jsonObject);
    }

    /**
     * is_cancel is always sent, whether true or false, so this one endpoint both sets the vote and
     * takes it back.
     */
    public Observable<EmptyJson> replyUp(long id, boolean is_cancel) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("is_cancel", is_cancel);
        return replyService.replyUp(jsonObject);
    }

    public Observable<EmptyJson> replyDown(long id, boolean is_cancel) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("is_cancel", is_cancel);
        return replyService.replyDown(jsonObject);
    }

    public Observable<EmptyJson> delete(long id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return replyService.delete(jsonObject);
    }

    /**
     * No id is put here, so with an empty lastId the body is an empty object {}.
     */
    public Observable<CommentDataJson> listProfileReply(String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return replyService.listProfileReply(jsonObject);
    }

    public Observable<CommentDataJson> userListReply(long mid, String lastId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", mid);
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return replyService.userListReply(jsonObject);
    }

    public Observable<EmptyJson> report(long id, long reason_id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("reason_id", reason_id);
        return replyService.report(jsonObject);
    }

    /**
     * need_full_post is always true from this method; only id and fromPush vary between calls.
     */
    public Observable<CommentJson> getReply(long id, boolean fromPush) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("need_full_post", true);
        jsonObject.put("from_push", fromPush);
        return replyService.getReply(jsonObject);
    }
}
