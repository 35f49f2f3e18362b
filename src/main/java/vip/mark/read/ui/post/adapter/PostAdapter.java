/*
 * Shows a list of posts under an optional header. Each row's view type is the post's own type
 * field. The holder for that type is built by PostHolderFactory and given the adapter's two flags,
 * and each bind passes the post at that position along with its index.
 */
package vip.mark.read.ui.post.adapter;

import android.content.Context;
import android.view.ViewGroup;

import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderAdapter;

public class PostAdapter extends HeaderAdapter<PostJson> {
    public boolean isSelfTopic;
    public boolean isMemberD;

    public PostAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // The flags are copied only when a holder is created, so changing isSelfTopic or isMemberD
        // later does not reach holders that already exist.
        PostBaseHolder holder = (PostBaseHolder) PostHolderFactory.generateViewHolder(parent, viewType);
        holder.isSelfTopic = isSelfTopic;
        holder.isMemberD = isMemberD;
        return holder;
    }

    @Override
    public int getViewType(int position) {
        PostJson post = getData().get(position);
        return post.type;
    }

}
