/*
 * A list row for posts that shows only its inflated layout; bind changes nothing, so every post
 * bound here looks the same.
 */
package vip.mark.read.ui.post.adapter;

import android.view.View;
import android.view.ViewGroup;

import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.base.BaseViewHolder;

public class EmptyPostHolder extends BaseViewHolder<PostJson> {


    public EmptyPostHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    public EmptyPostHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PostJson post, int position) {
    }

}
