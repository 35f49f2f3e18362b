/*
 * Pairs a TargetJson with an int position. The constructor stores both as given, with no checks.
 */
package vip.mark.read.ui.post.event;

import vip.mark.read.json.topic.TargetJson;

/**
 * 更新目标列表
 */
public class UpdateTargetEvent {

    public TargetJson targetJson;
    public int position;

    public UpdateTargetEvent(TargetJson json,int position){
        this.targetJson = json;
        this.position = position;
    }


}
