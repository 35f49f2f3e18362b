/*
 * Builds fastjson request bodies for topic, target, search and share calls and passes each one to
 * the matching method of a TopicService proxy obtained from HttpEngine. The Observable that the
 * proxy returns is handed back unchanged. Every public method builds a fresh JSONObject, so calls
 * share no request state beyond the proxy held in a field. Paged list calls add "last_id" only
 * when it is non-empty, so a null or empty id asks for the first page. Topic creation, update and
 * target addition turn TargetJson lists into arrays of objects, each with an optional nested
 * "member" object.
 */
package vip.mark.read.api.topic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostShareJson;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.json.topic.TargetParseNameJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.json.topic.TopicSquareJson;
import vip.mark.read.utils.ListUtils;

public class TopicApi {

    /**
     * Created once per TopicApi instance and used by every method below.
     */
    private TopicService topicService = HttpEngine.getInstance().create(TopicService.class);
    /**
     * The parameter of the same name in listTopicActivity shadows this field, so that method reads
     * its argument, not this constant.
     */
    private static final int limit = 0;

    /**
     * When lastId is null or empty, the body is {}, which asks for the first page. Otherwise the
     * cursor is sent as "last_id".
     */
    public Observable<BaseDataJson<TopicJson>> getTagListChoice(String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return topicService.getTagListChoice(jsonObject);
    }

    public Observable<BaseDataJson<TopicJson>> getTopicList(String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return topicService.getTopicList(jsonObject);
    }

    public Observable<BaseDataJson<TopicJson>> getTopicHotList(String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return topicService.getTopicHotList(jsonObject);
    }

    /**
     * "tid" is always sent, even when it is 0.
     */
    public Observable<TopicJson> topicInfo(long tid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tid", tid);
        return topicService.topicInfo(jsonObject);
    }

    /**
     * One endpoint covers both directions: isCancel false sends "is_cancel":false, and true sends
     * "is_cancel":true.
     */
    public Observable<EmptyJson> topicSub(long tid, boolean isCancel) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tid", tid);
        jsonObject.put("is_cancel", isCancel);
        return topicService.topicSub(jsonObject);
    }

    public Observable<BaseDataJson<TopicJson>> listProfileTopic(String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        return topicService.listProfileTopic(jsonObject);
    }

    /**
     * "targets" is always present. When ListUtils.isEmpty reports the list empty, it goes out as
     * an empty array rather than being left out.
     */
    public Observable<TopicJson> topiCreate(String title, String desc, String icon, List<TargetJson> targets,
                                            boolean isSelfView, boolean isOtherForbid, boolean isOnlySub) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("desc", desc);
        jsonObject.put("icon", icon);
        jsonObject.put("is_only_sub", isOnlySub);
        JSONArray jsonArray = new JSONArray();
        if (!ListUtils.isEmpty(targets)) {
            for (TargetJson targetJson : targets) {
                JSONObject jo = new JSONObject();
                // A zero id is left off, so a target without an id is sent without the "id" key.
                // Any other value, including a negative one, is sent.
                if (targetJson.id != 0) {
                    jo.put("id", targetJson.id);
                }
                jo.put("sources", targetJson.sources);
                jo.put("object_type", targetJson.object_type);
                jo.put("link", targetJson.link);
                jo.put("link_title", targetJson.link_title);
                jo.put("keyword_str", targetJson.keyword_str);
                jo.put("user_id", targetJson.user_id);
                // The "member" object is attached only when member is non-null. Inside it, "mid"
                // is added only when positive, so a member with mid 0 sends just nick and avatar.
                JSONObject m = new JSONObject();
                if (targetJson.member != null) {
                    m.put("nick", targetJson.member.nick);
                    if (targetJson.member.mid > 0) {
                        m.put("mid", targetJson.member.mid);
                    }
                    m.put("avatar", targetJson.member.avatar);
                    jo.put("member", m);
                }
                jsonArray.add(jo);
            }
        }
        jsonObject.put("targets", jsonArray);
        jsonObject.put("is_self_view", isSelfView);
        jsonObject.put("is_other_forbid", isOtherForbid);
        return topicService.topiCreate(jsonObject);
    }

    /**
     * Sends both ids as given, with no check for zero.
     */
    public Observable<EmptyJson> topicDeletePost(long id, long pid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("pid", pid);
        return topicService.topicDeletePost(jsonObject);
    }

    /**
     * The list is put into the body as it is, and fastjson writes a Java list as a JSON array.
     */
    public Observable<EmptyJson> topicDeleteTargets(long id, ArrayList<Long> target_ids) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("target_ids", target_ids);
        return topicService.topicDeleteTargets(jsonObject);
    }

    /**
     * There is no emptiness guard here, so a null list throws a NullPointerException in the loop.
     * Unlike create and update, "id" is always written, even when 0, and the member object carries
     * no avatar.
     */
    public Observable<EmptyJson> topicAddTargets(long id, ArrayList<TargetJson> targets) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        JSONArray jsonArray = new JSONArray();
        for (TargetJson target : targets) {
            JSONObject jo = new JSONObject();
            jo.put("sources", target.sources);
            jo.put("id", target.id);
            jo.put("object_type", target.object_type);
            jo.put("link", target.link);
            jo.put("link_title", target.link_title);
            jo.put("keyword_str", target.keyword_str);
            jo.put("user_id", target.user_id);
            JSONObject m = new JSONObject();
            if (target.member != null) {
                m.put("nick", target.member.nick);
                if (target.member.mid > 0) {
                    m.put("mid", target.member.mid);
                }
                jo.put("member", m);
            }
            jsonArray.add(jo);
        }
        jsonObject.put("targets", jsonArray);
        return topicService.topicAddTargets(jsonObject);
    }

    /**
     * "keyword" is always put, while "last_id" follows the same non-empty rule as the other paged
     * calls.
     */
    public Observable<BaseDataJson<TargetJson>> targetParse(String keyword, String lastId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        jsonObject.put("keyword", keyword);
        return topicService.targetParse(jsonObject);
    }

    /**
     * "type" is sent only when non-empty, while "name" is always sent.
     */
    public Observable<TargetParseNameJson> targetParseName(String name, String type) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        if (!TextUtils.isEmpty(type)) {
            jsonObject.put("type", type);
        }
        return topicService.targetParseName(jsonObject);
    }

    /**
     * Updates only the general fields. No targets and no visibility flags are sent.
     */
    public Observable<TopicJson> topicUpdateGeneral(long id, String title, String desc, String icon) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("title", title);
        jsonObject.put("desc", desc);
        jsonObject.put("icon", icon);
        return topicService.topicUpdateGeneral(jsonObject);
    }

    /**
     * The target loop matches topiCreate, but there is no empty check before it. A null list
     * throws a NullPointerException, and an empty list sends "targets":[]. "is_only_sub" is not
     * part of this body.
     */
    public Observable<TopicJson> topicUpdate(long id, String title, String desc, String icon,
                                             List<TargetJson> targets, boolean isSelfView, boolean isOtherForbid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("title", title);
        jsonObject.put("desc", desc);
        jsonObject.put("icon", icon);
        JSONArray jsonArray = new JSONArray();
        for (TargetJson targetJson : targets) {
            JSONObject jo = new JSONObject();
            if (targetJson.id != 0) {
                jo.put("id", targetJson.id);
            }
            jo.put("sources", targetJson.sources);
            jo.put("object_type", targetJson.object_type);
            jo.put("link", targetJson.link);
            jo.put("link_title", targetJson.link_title);
            jo.put("keyword_str", targetJson.keyword_str);
            jo.put("user_id", targetJson.user_id);
            JSONObject m = new JSONObject();
            if (targetJson.member != null) {
                m.put("nick", targetJson.member.nick);
                if (targetJson.member.mid > 0) {
                    m.put("mid", targetJson.member.mid);
                }
                m.put("avatar", targetJson.member.avatar);
                jo.put("member", m);
            }
            jsonArray.add(jo);
        }
        jsonObject.put("targets", jsonArray);
        jsonObject.put("is_self_view", isSelfView);
        jsonObject.put("is_other_forbid", isOtherForbid);
        return topicService.topicUpdate(jsonObject);
    }

    /**
     * A limit of 0 leaves the key out. For example, limit 20 with lastId "abc" and createdOrSubed
     * 1 gives {"last_id":"abc","limit":20,"created_or_subed":1}.
     */
    public Observable<BaseDataJson<TopicJson>> listTopicActivity(int limit, String lastId, int createdOrSubed) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        if (limit != 0) {
            jsonObject.put("limit", limit);
        }
        jsonObject.put("created_or_subed", createdOrSubed);
        return topicService.listTopicActivity(jsonObject);
    }

    /**
     * "mid" is always sent, next to the optional cursor.
     */
    public Observable<BaseDataJson<TopicJson>> listTopic(String lastId, long mid) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(lastId)) {
            jsonObject.put("last_id", lastId);
        }
        jsonObject.put("mid", mid);
        return topicService.listTopic(jsonObject);
    }

    /**
     * The body holds the id and the flag passed in, under the key "is_other_forbid".
     */
    public Observable<EmptyJson> topicSetSelfView(long id, boolean isOtherForbid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("is_other_forbid", isOtherForbid);
        return topicService.topicSetSelfView(jsonObject);
    }

    /**
     * The body holds the id and the flag passed in, under the key "is_self_view".
     */
    public Observable<EmptyJson> topicSetOtherForbid(long id, boolean isSelfView) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("is_self_view", isSelfView);
        return topicService.topicSetOtherForbid(jsonObject);
    }

    /**
     * Paging here uses a numeric "offset" instead of "last_id". It is added only when pos is above
     * 0, so pos 0 or a negative pos gives {"keyword":key}, and pos 20 adds "offset":20.
     */
    public Observable<BaseDataJson<TopicJson>> searchTopic(int pos, String key) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("keyword", key);
        if (pos > 0) {
            jsonObject.put("offset", pos);
        }
        return topicService.searchTopic(jsonObject);
    }

    /**
     * Sends only the link.
     */
    public Observable<EmptyJson> targetReportLnk(String link) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("link", link);
        return topicService.targetReportLnk(jsonObject);
    }

    /**
     * "from" is fixed at 5 for every call, and "to" carries the caller's type as it is.
     */
    public Observable<PostShareJson> share(long id, int type) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("from", 5);
        jsonObject.put("to", type);
        return topicService.share(jsonObject);
    }

    /**
     * The body is always an empty JSON object.
     */
    public Observable<TopicSquareJson> topicSquare() {
        JSONObject jsonObject = new JSONObject();
        return topicService.topicSquare(jsonObject);
    }
}
