/*
 * Wraps one PostJson, stored by the constructor as given.
 */
package vip.mark.read.ui.post.event;

import vip.mark.read.json.post.PostJson;

/**
 * 更新顶踩
 */
public class UpdateUpDwonEvent {


    public PostJson postJson;

    public UpdateUpDwonEvent(PostJson postJson){
        this.postJson = postJson;
    }
}
