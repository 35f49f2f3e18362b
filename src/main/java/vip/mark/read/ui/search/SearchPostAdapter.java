/*
 * Adapts the post list for search results. Rows of type item_tell_us get a TellUsHolder, and every
 * other row is built by PostOldAdapter and flagged isSearch so the post holder knows it is showing
 * a search result.
 */
package vip.mark.read.ui.search;

import android.content.Context;
import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.post.adapter.PostBaseHolder;
import vip.mark.read.ui.post.adapter.PostOldAdapter;

public class SearchPostAdapter extends PostOldAdapter {
    public SearchPostAdapter(Context context, String position) {
        super(context, position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // The layout resource id serves as the view type here, so item_tell_us identifies its own
        // row type.
        if (viewType == R.layout.item_tell_us) {
            return new TellUsHolder<>(parent, viewType);
        } else {
            PostBaseHolder postBaseHolder = (PostBaseHolder) super.onCreateAdapterViewHolder(parent, viewType);
            postBaseHolder.isSearch = true;
            return postBaseHolder;
        }
    }
}
