/*
 * Shows a text-only post by rendering its title, or its summary when the title is empty. Search
 * highlight tags are recoloured in both cases, and the title view is hidden when both are empty.
 */
package vip.mark.read.ui.post.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import vip.mark.read.R;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.utils.ColorUtils;

public class PostTextHolder extends PostBaseHolder {

    public PostTextHolder(View itemView) {
        super(itemView);
    }

    public PostTextHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void bind(PostJson post,int position) {
        super.bind(post,position);
        // The title wins over the summary. For example, an empty title with the summary "a
        // <em>b</em>" shows the summary with "b" in the CM colour.
        String summary = null;
        if (!TextUtils.isEmpty(post.title)) {
            summary = post.title;
        } else if (!TextUtils.isEmpty(post.summary)) {
            summary = post.summary;
        }
        if (!TextUtils.isEmpty(summary)) {
            // em tags become font tags in the CM colour so that Html.fromHtml draws search
            // highlights in that colour.
            String new_title = summary.
                    replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(),R.color.CM)) + "\">").
                    replaceAll("</em>", "</font>");
            tv_title.setText(Html.fromHtml(new_title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }
}
