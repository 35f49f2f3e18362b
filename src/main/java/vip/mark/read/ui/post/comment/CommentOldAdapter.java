/*
 * Feeds a list of CommentJson into a header-aware list. Each comment's type field serves as the
 * view type, and holder creation is delegated to CommentHolderFactory together with the reply flag
 * and the owning post.
 */
package vip.mark.read.ui.post.comment;

import android.content.Context;
import android.view.ViewGroup;

import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

public class CommentOldAdapter extends HeaderOldAdapter<CommentJson> {
    /**
     * Stays true when the one-argument constructor is used, and is passed unchanged to every
     * holder the factory creates.
     */
    private boolean isShowReply=true;
    /**
     * Null unless the three-argument constructor supplied a post.
     */
    private PostJson postJson;

    public CommentOldAdapter(Context context) {
        super(context);

    }

    public CommentOldAdapter(Context context,boolean isShowReply) {
        super(context);
        this.isShowReply=isShowReply;
    }

    public CommentOldAdapter(Context context,boolean isShowReply,PostJson postJson) {
        super(context);
        this.isShowReply=isShowReply;
        this.postJson = postJson;

    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);


    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return CommentHolderFactory.generateViewHolder(parent, viewType,isShowReply,postJson);
    }

    @Override
    public int getViewType(int position) {
        // The comment's own type becomes the view type, so the layout the factory picks follows
        // the data.
        return mDataList.get(position).type;
    }

}
