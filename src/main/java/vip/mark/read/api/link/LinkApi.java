/*
 * Fetches information about a link by posting it under the "url" key through a LinkService proxy
 * built once in the constructor.
 */
package vip.mark.read.api.link;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.json.link.LinkInfoJson;

public class LinkApi {
    private LinkService linkService;

    public LinkApi() {
        linkService = HttpEngine.getInstance().create(LinkService.class);
    }

    /**
     * The link string is sent unchanged.
     */
    public Observable<LinkInfoJson> linkIGetnfo(String link) {
        JSONObject param = new JSONObject();
        param.put("url", link);
        return linkService.linkIGetnfo(param);
    }
}
