/*
 * Turns a view type, which is a layout resource id, into the view holder that inflates and binds
 * that layout. The shorter overloads default isShowReply to true and postJson to null before
 * reaching the full one. item_comment and item_comment_post both get a CommentItemHolder that
 * receives the flag and post, item_comment_post_web gets a PostWebHolder built with 2, and the
 * rest are handled by the holders named in the switch.
 */
package vip.mark.read.ui.post.comment;

import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.post.detail.PostWebHolder;

public class CommentHolderFactory {

    public static BaseViewHolder generateViewHolder(ViewGroup view, int type) {
        return generateViewHolder(view,type,true);
    }

    public static BaseViewHolder generateViewHolder(ViewGroup view, int type,boolean isShowReply) {
        return generateViewHolder(view,type,isShowReply,null);
    }

    /**
     * Only CommentItemHolder uses isShowReply and postJson; the other holders are built from the
     * parent and layout id alone.
     */
    public static BaseViewHolder generateViewHolder(ViewGroup view, int type,boolean isShowReply,PostJson postJson) {
        switch (type) {

            case R.layout.item_my_comment:
                return new MyCommentItemHolder(view, type);

            case R.layout.item_comment:
                return new CommentItemHolder(view, type,isShowReply,postJson);

            case R.layout.item_empty:
                return new CommentEmptyHolder(view, type);

            case R.layout.item_comment_post:
                return new CommentItemHolder(view, type,isShowReply,postJson);

            case R.layout.item_comment_reply_all:
                return new CommentReplyAllHolder(view, type);
            case R.layout.item_comment_post_web:
                return new PostWebHolder(view, type,2);

        }
        // Any unrecognised type still yields a CommentItemHolder inflated from that id, so such a
        // layout must contain every view CommentItemHolder binds.
        return new CommentItemHolder(view, type,isShowReply,postJson);
    }

}
