/*
 * Shows one post inside a given FrameLayout through a single PostWebHolder. The constructor builds
 * the holder from the item_comment_post_web layout, binds the post at position 0, replaces the
 * container's children with the holder's view and then signals attachment. refresh rebinds a new
 * post to the same holder. onDestory detaches the holder and destroys it, ignoring exceptions.
 */
package vip.mark.read.ui.post.detail;

import android.widget.FrameLayout;

import vip.mark.read.R;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.post.comment.CommentHolderFactory;

public class PostDetailController {

    PostWebHolder baseViewHolder;
    private PostJson mPost;
    private FrameLayout container;
    public PostDetailController(FrameLayout frameLayout, PostJson postJson) {
        this.container = frameLayout;
        this.mPost = postJson;
        init();
    }

    private void init() {
        // The cast assumes the factory returns a PostWebHolder for this layout; any other holder
        // type throws ClassCastException.
        baseViewHolder = (PostWebHolder) CommentHolderFactory.generateViewHolder(container, R.layout.item_comment_post_web);
        baseViewHolder.bind(mPost, 0);
        // Clearing the container first leaves this holder's view as its only child.
        container.removeAllViews();
        container.addView(baseViewHolder.itemView);
        baseViewHolder.onViewAttachedToWindow();
    }

    public void refresh(PostJson postJson){
        this.mPost = postJson;
        // Reuses the holder the constructor created, so the view stays attached and only its
        // content changes.
        baseViewHolder.bind(this.mPost,0);
    }

    public void onDestory() {
        if (baseViewHolder != null) {
            baseViewHolder.onViewDetachedFromWindow();
            try {
                baseViewHolder.destory();
            } catch (Exception error) {

            }
        }
    }
}
