/*
 * Declares the single Retrofit POST endpoint that takes a JSONObject body holding the link and
 * returns LinkInfoJson.
 */
package vip.mark.read.api.link;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.json.link.LinkInfoJson;

public interface LinkService {

    @POST("/link/get_info")
    Observable<LinkInfoJson> linkIGetnfo(@Body JSONObject param);
}
