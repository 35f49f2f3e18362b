/*
 * Declares the message endpoints as Retrofit POST calls: three paged lists wrapped in
 * BaseDataJson, a count query and a call returning EmptyJson, each with a JSONObject body.
 */
package vip.mark.read.api.msg;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.msg.CntJson;
import vip.mark.read.json.msg.MsgJson;
import vip.mark.read.json.msg.SysMsgJson;

public interface MsgService {

    /**
     * listReply and listUp share the MsgJson element type, while listSys uses SysMsgJson.
     */
    @POST("/msg/list_reply")
    Observable<BaseDataJson<MsgJson>> listReply(@Body JSONObject param);

    @POST("/msg/clear_dot")
    Observable<EmptyJson> clearDot(@Body JSONObject param);

    @POST("/msg/cnt")
    Observable<CntJson> msgCnt(@Body JSONObject param);

    @POST("/msg/list_sys")
    Observable<BaseDataJson<SysMsgJson>> listSys(@Body JSONObject param);

    @POST("/msg/list_up")
    Observable<BaseDataJson<MsgJson>> listUp(@Body JSONObject param);
}
