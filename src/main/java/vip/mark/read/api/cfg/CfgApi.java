/*
 * Wraps the configuration endpoints declared in CfgService behind plain methods. The constructor
 * builds the service proxy once through HttpEngine, and each method fills a JSONObject body and
 * hands back the service's Observable unchanged.
 */
package vip.mark.read.api.cfg;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.cfg.BootLoaderJson;
import vip.mark.read.json.cfg.CfgAliIdJson;
import vip.mark.read.json.cfg.EventJson;
import vip.mark.read.json.cfg.VersionJson;
import vip.mark.read.json.post.PostJson;

public class CfgApi {
    /**
     * Proxy for CfgService, created in the constructor and shared by every call on this instance.
     */
    private CfgService cfgService;

    public CfgApi() {
        cfgService = HttpEngine.getInstance().create(CfgService.class);
    }

    public Observable<BootLoaderJson> bootLoader() {
        JSONObject param = new JSONObject();
        return cfgService.bootLoader(param);
    }

    public Observable<VersionJson> checkVersion() {
        JSONObject param = new JSONObject();
        return cfgService.checkVersion(param);
    }

    public Observable<CfgAliIdJson> cfgAliId() {
        JSONObject param = new JSONObject();
        return cfgService.cfgAliId(param);
    }

    /**
     * Unlike the other methods here, the caller builds the whole body, and it is forwarded as
     * given.
     */
    public Observable<EmptyJson> searchFeedback(JSONObject param) {
        return cfgService.searchFeedback(param);
    }

    public Observable<BaseDataJson<EventJson>> cfgEvent() {
        JSONObject param = new JSONObject();
        return cfgService.cfgEvent(param);
    }

    public Observable<PostJson> cfgNews() {
        JSONObject param = new JSONObject();
        return cfgService.cfgNews(param);
    }
}
