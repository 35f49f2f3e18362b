package vip.mark.read.ui.post.event;

/**
 * 删除帖子事件
 */
public class DeletePostEvent {

    public int position;
    public long postId;

    /**
     * @param position 删除的位置
     * @param postId 帖子id
     */
    public DeletePostEvent(int position,long postId) {
        this.position = position;
        this.postId = postId;
    }
}
