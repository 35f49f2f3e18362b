package vip.mark.read.ui.post.event;

/**
 * 删除错误帖子事件
 */
public class DeleteErrorPostEvent {

    public int position;
    public long postId;

    /**
     * @param position 删除的位置
     * @param postId 帖子id
     */
    public DeleteErrorPostEvent(int position,long postId) {
        this.position = position;
        this.postId = postId;
    }
}
