/*
 * Comment list adapter. Each CommentJson's type field is its view type. CommentHolderFactory
 * builds the holder from that type, the show-reply flag and the post, and the adapter gives every
 * new holder its own label.
 */
package vip.mark.read.ui.post.comment;

import android.content.Context;
import android.view.ViewGroup;

import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

/**
 * 描述：    * 评论适配器
 */
public class CommentAdapter extends HeaderOldAdapter<CommentJson> {
    /**
     * Defaults to true and is passed to the factory for every holder, so it applies to the whole
     * list.
     */
    private boolean isShowReply = true;
    private PostJson postJson;

    public CommentAdapter(Context context , String label) {
        super(context);
        this.label = label;
    }

    public CommentAdapter(Context context, boolean isShowReply , String label) {
        super(context);
        this.isShowReply = isShowReply;
        this.label = label;
    }

    public CommentAdapter(Context context, boolean isShowReply , PostJson postJson , String label) {
        super(context);
        this.isShowReply = isShowReply;
        this.postJson = postJson;
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = CommentHolderFactory.generateViewHolder(parent, viewType, isShowReply , postJson);
        // label is inherited from HeaderOldAdapter and copied onto each new holder.
        holder.label = label;
        return  holder;
    }

    @Override
    public int getViewType(int position) {
        // Rows therefore need a type the factory can handle, such as a Comment layout id.
        return mDataList.get(position).type;
    }
}
