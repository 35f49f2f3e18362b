/*
 * Declares reply and user-reply endpoints for the HTTP layer. Each method POSTs its JSONObject
 * argument as the request body to a fixed path and yields the response parsed as the declared
 * type. CommentJson comes back for single replies, CommentDataJson for the lists, and EmptyJson
 * for actions. ReplyApi creates the implementation and fills in the bodies.
 */
package vip.mark.read.api.reply;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.reply.CommentDataJson;
import vip.mark.read.json.reply.CommentJson;

public interface ReplyService {

    @POST("/reply/create")
    Observable<CommentJson> createReply(@Body JSONObject jsonObject);

    /**
     * The time and score variants take the same body shape, so ReplyApi can swap one for the other
     * by sort alone.
     */
    @POST("/reply/list_by_time")
    Observable<CommentDataJson> listByTime(@Body JSONObject jsonObject);

    @POST("/reply/list_by_score")
    Observable<CommentDataJson> listByScore(@Body JSONObject jsonObject);

    @POST("/reply/list_sub_by_time")
    Observable<CommentDataJson> listSubByTime(@Body JSONObject jsonObject);

    @POST("/reply/list_sub_by_score")
    Observable<CommentDataJson> listSubByScore(@Body JSONObject jsonObject);

    @POST("/reply/up")
    Observable<EmptyJson> replyUp(@Body JSONObject jsonObject);

    @POST("/reply/down")
    Observable<EmptyJson> replyDown(@Body JSONObject jsonObject);

    @POST("/reply/delete")
    Observable<EmptyJson> delete(@Body JSONObject jsonObject);

    /**
     * These two paths sit under /user, not /reply, yet they are parsed as the same CommentDataJson
     * as the reply lists.
     */
    @POST("/user/list_profile_reply")
    Observable<CommentDataJson> listProfileReply(@Body JSONObject jsonObject);

    @POST("/user/list_reply")
    Observable<CommentDataJson> userListReply(@Body JSONObject jsonObject);

    @POST("/reply/report")
    Observable<EmptyJson> report(@Body JSONObject jsonObject);

    @POST("/reply/get")
    Observable<CommentJson> getReply(@Body JSONObject jsonObject);
}
