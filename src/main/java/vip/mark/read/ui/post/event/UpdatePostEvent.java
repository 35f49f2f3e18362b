/*
 * Carries a list position and the replacement post in public fields, so a receiver can swap the
 * item at that index.
 */
package vip.mark.read.ui.post.event;

import vip.mark.read.json.post.PostJson;

/**
 * 更新帖子列表
 */
public class UpdatePostEvent {

    public int position;
    public PostJson postJson;

    /**
     * @param position 更新的位置
     * @param postJson 更新的帖子
     */
    public UpdatePostEvent(int position,PostJson postJson) {
        this.position = position;
        this.postJson = postJson;
    }

}
