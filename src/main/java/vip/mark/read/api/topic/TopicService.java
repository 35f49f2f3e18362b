/*
 * Declares the topic-related HTTP endpoints, including target parsing, topic search and user topic
 * lists. Each method POSTs its JSONObject argument as the request body to a fixed path and yields
 * the parsed response as an RxJava Observable. List-style calls are wrapped in BaseDataJson with
 * an element type, single-topic calls return TopicJson, and plain actions return EmptyJson.
 * Sharing and the topic square use their own response types. Callers must build the JSON body
 * themselves, because the interface adds no fields.
 */
package vip.mark.read.api.topic;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostShareJson;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.json.topic.TargetParseNameJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.json.topic.TopicSquareJson;

public interface TopicService {

    /**
     * The list endpoints below all share the BaseDataJson<TopicJson> wrapper, so one parser
     * handles each of them.
     */
    @POST("/topic/list_choice")
    Observable<BaseDataJson<TopicJson>> getTagListChoice(@Body JSONObject jsonObject);

    @POST("/topic/list")
    Observable<BaseDataJson<TopicJson>> getTopicList(@Body JSONObject jsonObject);

    @POST("/topic/list_hot")
    Observable<BaseDataJson<TopicJson>> getTopicHotList(@Body JSONObject jsonObject);

    @POST("/topic/info")
    Observable<TopicJson> topicInfo(@Body JSONObject jsonObject);

    @POST("/topic/sub")
    Observable<EmptyJson> topicSub(@Body JSONObject jsonObject);

    @POST("/user/list_profile_topic")
    Observable<BaseDataJson<TopicJson>> listProfileTopic(@Body JSONObject jsonObject);

    /**
     * Create and both update calls return the resulting TopicJson rather than EmptyJson.
     */
    @POST("/topic/create")
    Observable<TopicJson> topiCreate(@Body JSONObject jsonObject);

    @POST("/topic/delete_post")
    Observable<EmptyJson> topicDeletePost(@Body JSONObject jsonObject);

    @POST("/topic/delete_targets")
    Observable<EmptyJson> topicDeleteTargets(@Body JSONObject jsonObject);

    @POST("/topic/add_targets")
    Observable<EmptyJson> topicAddTargets(@Body JSONObject jsonObject);

    /**
     * parse yields a wrapped list of TargetJson, while parse_name below yields a single
     * TargetParseNameJson.
     */
    @POST("/target/parse")
    Observable<BaseDataJson<TargetJson>> targetParse(@Body JSONObject jsonObject);

    @POST("/target/parse_name")
    Observable<TargetParseNameJson> targetParseName(@Body JSONObject jsonObject);

    @POST("/topic/update_general")
    Observable<TopicJson> topicUpdateGeneral(@Body JSONObject jsonObject);

    @POST("/topic/update")
    Observable<TopicJson> topicUpdate(@Body JSONObject jsonObject);

    /**
     * These user paths return topics in the same wrapper as the /topic lists.
     */
    @POST("/user/list_topic_activity")
    Observable<BaseDataJson<TopicJson>> listTopicActivity(@Body JSONObject jsonObject);

    @POST("/user/list_topic")
    Observable<BaseDataJson<TopicJson>> listTopic(@Body JSONObject jsonObject);

    @POST("/topic/set_self_view")
    Observable<EmptyJson> topicSetSelfView(@Body JSONObject jsonObject);

    @POST("/topic/set_other_forbid")
    Observable<EmptyJson> topicSetOtherForbid(@Body JSONObject jsonObject);

    /**
     * Search results arrive in the same wrapper as the plain topic lists.
     */
    @POST("/search/topic")
    Observable<BaseDataJson<TopicJson>> searchTopic(@Body JSONObject jsonObject);

    @POST("/target/report_link")
    Observable<EmptyJson> targetReportLnk(@Body JSONObject jsonObject);

    /**
     * Share returns PostShareJson, the type the post package also uses.
     */
    @POST("/topic/share")
    Observable<PostShareJson> share(@Body JSONObject jsonObject);

    @POST("/topic/square")
    Observable<TopicSquareJson> topicSquare(@Body JSONObject jsonObject);
}
