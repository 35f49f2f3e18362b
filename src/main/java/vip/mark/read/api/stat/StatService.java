/*
 * Declares one POST to /stat/report whose body is the given JSON and whose reply is EmptyJson.
 */
package vip.mark.read.api.stat;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.json.EmptyJson;

public interface StatService {

    @POST("/stat/report")
    Observable<EmptyJson> report(@Body JSONObject jsonObject);
}
