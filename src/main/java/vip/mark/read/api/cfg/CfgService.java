/*
 * Declares the configuration, event, news and search-feedback endpoints as Retrofit POST calls,
 * each taking a fastjson JSONObject as the request body and typed to its response class.
 */
package vip.mark.read.api.cfg;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.cfg.BootLoaderJson;
import vip.mark.read.json.cfg.CfgAliIdJson;
import vip.mark.read.json.cfg.EventJson;
import vip.mark.read.json.cfg.VersionJson;
import vip.mark.read.json.post.PostJson;

public interface CfgService {

    /**
     * Paths start with a slash, so Retrofit resolves them against the host root rather than
     * appending them to a base URL path.
     */
    @POST("/cfg/boot_loader")
    Observable<BootLoaderJson> bootLoader(@Body JSONObject param);

    @POST("/cfg/check_version")
    Observable<VersionJson> checkVersion(@Body JSONObject param);

    @POST("/cfg/ali_id")
    Observable<CfgAliIdJson> cfgAliId(@Body JSONObject param);

    @POST("/search/feedback")
    Observable<EmptyJson> searchFeedback(@Body JSONObject param);

    @POST("/cfg/event")
    Observable<BaseDataJson<EventJson>> cfgEvent(@Body JSONObject param);

    @POST("/cfg/news")
    Observable<PostJson> cfgNews(@Body JSONObject param);
}
