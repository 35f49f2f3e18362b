/*
 * Declares the post, recommendation feed, user list, topic list and search endpoints as Retrofit
 * POST calls that each take a fastjson JSONObject body. Every list call returns PostDataJson and
 * the single-post calls return PostJson. Share returns PostShareJson, and the other action calls
 * return EmptyJson.
 */
package vip.mark.read.api.post;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.post.PostShareJson;

public interface PostService {

    @POST("/post/create_from_link")
    Observable<PostJson> createFromLink(@Body JSONObject param);

    @POST("/post/get")
    Observable<PostJson> postGet(@Body JSONObject param);

    /**
     * Both /rec endpoints sit outside /post: recList returns PostDataJson while reportUnread
     * returns EmptyJson.
     */
    @POST("/rec/list")
    Observable<PostDataJson> recList(@Body JSONObject param);

    @POST("/rec/report_unread")
    Observable<EmptyJson> reportUnread(@Body JSONObject param);

    @POST("/post/share")
    Observable<PostShareJson> postShare(@Body JSONObject param);

    @POST("/post/up")
    Observable<EmptyJson> postUp(@Body JSONObject param);

    @POST("/post/down")
    Observable<EmptyJson> postDown(@Body JSONObject param);

    @POST("/post/favor")
    Observable<EmptyJson> postFavor(@Body JSONObject param);

    /**
     * These lists are served under /user even though PostApi wraps them, and like every path here
     * the leading slash makes Retrofit resolve it from the host root.
     */
    @POST("/user/list_profile_post")
    Observable<PostDataJson> listProfilePost(@Body JSONObject param);

    @POST("/user/list_up")
    Observable<PostDataJson> listUpPost(@Body JSONObject param);

    @POST("/user/list_post")
    Observable<PostDataJson> userListPost(@Body JSONObject param);

    @POST("/topic/list_post_by_time")
    Observable<PostDataJson> topicListPostByTime(@Body JSONObject param);

    @POST("/topic/list_post_by_score")
    Observable<PostDataJson> topicListPostByScore(@Body JSONObject param);

    @POST("/post/report")
    Observable<EmptyJson> report(@Body JSONObject param);

    @POST("/post/delete")
    Observable<EmptyJson> postDelete(@Body JSONObject param);

    @POST("/user/follow_activities")
    Observable<PostDataJson> userFollowActivities(@Body JSONObject param);

    @POST("/user/list_favor")
    Observable<PostDataJson> userListFavor(@Body JSONObject param);

    /**
     * Post search sits under /search, next to the feedback call declared in CfgService.
     */
    @POST("/search/post")
    Observable<PostDataJson> search(@Body JSONObject param);
}
