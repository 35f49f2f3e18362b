/*
 * Single-method callback that receives a list position and a comment id.
 */
package vip.mark.read.ui.my.member;

public interface DeleteCommentCallback {
    void deleteComment(int position,long comment_id);
}
