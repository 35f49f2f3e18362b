/*
 * Holder whose bind does nothing, so its row shows only what the layout inflates and ignores the
 * comment and the position.
 */
package vip.mark.read.ui.post.comment;

import android.view.View;
import android.view.ViewGroup;

import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.ui.base.BaseViewHolder;

public class CommentReplyAllHolder extends BaseViewHolder<CommentJson> {

    public CommentReplyAllHolder(View itemView) {
        super(itemView);
    }

    public CommentReplyAllHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(CommentJson item, int position) {

    }

}
