/*
 * Carries no data; an instance signals only through its type.
 */
package vip.mark.read.ui.post.event;

/**
 * 删除帖子评论图片事件
 */
public class DeleteCommentImgEvent {

    public DeleteCommentImgEvent() {
    }

}
