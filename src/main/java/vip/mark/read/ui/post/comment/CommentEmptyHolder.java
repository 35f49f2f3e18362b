/*
 * Shows the empty-state row of a comment list: bind ignores the CommentJson and position it
 * receives and always sets the same empty-comment text and image.
 */
package vip.mark.read.ui.post.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import vip.mark.read.R;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.ui.base.BaseViewHolder;

public class CommentEmptyHolder extends BaseViewHolder<CommentJson> {
    @BindView(R.id.tv_text)
    TextView tv_text;

    @BindView(R.id.iv_empty)
    ImageView iv_empty;

    public CommentEmptyHolder(View itemView) {
        super(itemView);
    }

    public CommentEmptyHolder(ViewGroup view, int layoutId) {
        super(view, layoutId);
    }

    /**
     * post may be null here, since nothing reads it.
     */
    @Override
    public void bind(CommentJson post, int position) {
        tv_text.setText(R.string.xc_empty_comment_text);
        iv_empty.setImageResource(R.mipmap.ic_empty_comment);
    }

}
