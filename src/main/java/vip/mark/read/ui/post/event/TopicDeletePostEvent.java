/*
 * Pairs a list position with a post id; both are stored unchecked.
 */
package vip.mark.read.ui.post.event;

public class TopicDeletePostEvent {

    public int position;
    public long postId;

    public TopicDeletePostEvent(int position,long postId){
        this.position = position;
        this.postId = postId;
    }
}
