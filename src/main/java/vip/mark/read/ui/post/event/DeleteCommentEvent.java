/*
 * Holds a list position, a CommentJson and a flag telling a comment deletion from a reply
 * deletion. All three are public and filled by the single constructor.
 */
package vip.mark.read.ui.post.event;

import vip.mark.read.json.reply.CommentJson;

public class DeleteCommentEvent {
    public int position;  //删除位置
    public CommentJson commentJson; //被删除评论的父评论变动
    public boolean isComment; // 是否是删除评论，false为删除回复，true为删除评论

    public DeleteCommentEvent(int position,CommentJson commentJson,boolean isComment ){
        this.position = position;
        this.commentJson = commentJson;
        this.isComment = isComment;
    }
}
