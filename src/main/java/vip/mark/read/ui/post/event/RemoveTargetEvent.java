/*
 * Pairs a TargetJson with an int position; the constructor stores both without checks.
 */
package vip.mark.read.ui.post.event;

import vip.mark.read.json.topic.TargetJson;

public class RemoveTargetEvent {

    public TargetJson targetJson;
    public int position;

    public RemoveTargetEvent(TargetJson json,int position){
        this.targetJson = json;
        this.position = position;
    }


}
