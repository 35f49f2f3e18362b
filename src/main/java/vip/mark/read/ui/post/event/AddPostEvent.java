/*
 * Holds a PostJson together with a long tid, both set by the constructor.
 */
package vip.mark.read.ui.post.event;

import vip.mark.read.json.post.PostJson;

public class AddPostEvent {

    public PostJson postJson;
    public long tid;

    public AddPostEvent(PostJson json,long tid){
        this.postJson = json;
        this.tid = tid;
    }
}
