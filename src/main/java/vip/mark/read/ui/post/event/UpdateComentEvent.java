/*
 * Pairs a list position with the CommentJson for that slot. Both are public fields set once by the
 * constructor, and the position is not range-checked.
 */
package vip.mark.read.ui.post.event;

import vip.mark.read.json.reply.CommentJson;

/**
 * 更新评论
 */
public class UpdateComentEvent {

    public int position;
    public CommentJson commentJson;

    /**
     * @param position 更新的位置
     * @param commentJson 更新的评论
     */
    public UpdateComentEvent(int position,CommentJson commentJson) {
        this.position = position;
        this.commentJson = commentJson;
    }

}
