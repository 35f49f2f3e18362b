/*
 * Passes a stat JSON body built by the caller to StatService unchanged; no fields are added here.
 */
package vip.mark.read.api.stat;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.json.EmptyJson;

public class StatApi {

    private StatService statService = HttpEngine.getInstance().create(StatService.class);

    public Observable<EmptyJson> report(JSONObject jsonObject) {
        return statService.report(jsonObject);
    }
}
