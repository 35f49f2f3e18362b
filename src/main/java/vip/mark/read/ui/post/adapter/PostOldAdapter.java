/*
 * Feeds PostJson items to the post holders in a header-capable list. Each item's type field picks
 * the holder through PostHolderFactory. New holders then get the adapter's label and its two
 * flags.
 */
package vip.mark.read.ui.post.adapter;

import android.content.Context;
import android.view.ViewGroup;

import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;

public class PostOldAdapter extends HeaderOldAdapter<PostJson> {

    /**
     * Read only when a holder is created. Changing it later does not reach holders that already
     * exist and are being recycled.
     */
    public boolean isMemberD;
    public boolean isSelfTopic;

    public PostOldAdapter(Context context, String tag) {
        super(context);
        this.label = tag;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // The factory may return a holder that is not a PostBaseHolder, such as the empty
        // placeholder, so the flags are copied only after the instanceof check.
        final BaseViewHolder viewHolder = PostHolderFactory.generateViewHolder(parent, viewType);
        if (viewHolder instanceof PostBaseHolder){
            PostBaseHolder holder = (PostBaseHolder) viewHolder;
            holder.isSelfTopic = this.isSelfTopic;
            holder.isMemberD = this.isMemberD;
        }
        viewHolder.label = label;
        return viewHolder;
    }

    @Override
    public int getViewType(int position) {
        // The returned value must be a layout resource id known to PostHolderFactory. Any other
        // value renders as an article.
        return ((PostJson) getData().get(position)).type;
    }
}
