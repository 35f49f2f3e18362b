/*
 * Lets a comment screen submit text, set a reply target and open the keyboard.
 */
package vip.mark.read.ui.post.callback;

import vip.mark.read.json.reply.CommentJson;

public interface FilldataCallback {
    void filldata();
    void setReplyComment(CommentJson mCommentJson);
    void showSoftInput();
}
