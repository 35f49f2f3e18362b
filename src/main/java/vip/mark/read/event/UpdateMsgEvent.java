/*
 * Passes a CntJson reference along unchanged, so receivers share the sender's object.
 */
package vip.mark.read.event;

import vip.mark.read.json.msg.CntJson;

/**
 * 刷新消息数目
 */

public class UpdateMsgEvent {
    public CntJson cntJson;

    public UpdateMsgEvent(CntJson cntJson) {
        this.cntJson = cntJson;
    }
}
