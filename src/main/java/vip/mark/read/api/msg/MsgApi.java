/*
 * Builds request bodies for the message endpoints and forwards them to a MsgService proxy created
 * once in the constructor. The three list methods share one paging rule: a non-empty cursor string
 * is sent as last_id, and otherwise the body is empty. clearDot and msgCnt always send an empty
 * body.
 */
package vip.mark.read.api.msg;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.msg.CntJson;
import vip.mark.read.json.msg.MsgJson;
import vip.mark.read.json.msg.SysMsgJson;

public class MsgApi {
    private static final int limit = 0;

    private MsgService msgService;

    public MsgApi() {
        msgService = HttpEngine.getInstance().create(MsgService.class);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either leaves last_id out, while a
     * value such as "42" is sent as the string "42".
     */
    public Observable<BaseDataJson<MsgJson>> listReply(String after) {
        JSONObject param = new JSONObject();
        if (!TextUtils.isEmpty(after)) {
            param.put("last_id", after);
        }
        return msgService.listReply(param);
    }

    public Observable<EmptyJson> clearDot() {
        JSONObject param = new JSONObject();
        return msgService.clearDot(param);
    }

    public Observable<CntJson> msgCnt() {
        JSONObject param = new JSONObject();
        return msgService.msgCnt(param);
    }

    public Observable<BaseDataJson<SysMsgJson>> listSys(String after) {
        JSONObject param = new JSONObject();
        if (!TextUtils.isEmpty(after)) {
            param.put("last_id", after);
        }
        return msgService.listSys(param);
    }

    public Observable<BaseDataJson<MsgJson>> listUp(String after) {
        JSONObject param = new JSONObject();
        if (!TextUtils.isEmpty(after)) {
            param.put("last_id", after);
        }
        return msgService.listUp(param);
    }
}
