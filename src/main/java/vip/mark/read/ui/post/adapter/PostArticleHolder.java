/*
 * Fills an article row: it renders a highlighted title and summary, shows or hides the thumbnail,
 * and then splits a three-line text budget between title and summary based on how much room the
 * title needs.
 */
package vip.mark.read.ui.post.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import vip.mark.read.R;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.utils.ColorUtils;
import vip.mark.read.widget.glide.GlideImageView;

public class PostArticleHolder extends PostBaseHolder {

    @BindView(R.id.img_thum)
    GlideImageView img_thum;
    @BindView(R.id.tv_summary)
    TextView tv_summary;

    public PostArticleHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    public PostArticleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PostJson post, int position) {
        super.bind(post, position);
        if (!TextUtils.isEmpty(post.title)) {
            // Search highlights are turned into coloured text. For example, "a <em>b</em>" becomes
            // "a <font color=\"…\">b</font>" using R.color.CM, and Html.fromHtml then renders it.
            String content = post.title.replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">").replaceAll("</em>", "</font>");
            tv_title.setText(Html.fromHtml(content));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(post.summary)) {
            String content = post.summary.replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">").replaceAll("</em>", "</font>");
            tv_summary.setText(Html.fromHtml(content));
            tv_summary.setVisibility(View.VISIBLE);
        } else {
            tv_summary.setVisibility(View.GONE);
        }

        // The title is measured against this width. With a cover, 136dp is taken off the screen
        // width; without one, 30dp (15 each side). On a 360dp screen that gives 224dp or 330dp.
        int maxWidth = 0;
        if (!TextUtils.isEmpty(post.cover_tiny)) {
            img_thum.setVisibility(View.VISIBLE);
            img_thum.setImageURI(post.cover_tiny);
            maxWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(136);
        } else {
            img_thum.setVisibility(View.GONE);
            // Setting the placeholder clears any cover this recycled holder showed for an earlier
            // post.
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
            maxWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(15 + 15);
        }
        if (!TextUtils.isEmpty(post.title)) {
            truncateText(2, maxWidth);
        } else {
            tv_title.setMaxLines(4);
        }
    }

    /**
     * Tries titleLines, then one line fewer, until UIUtils flags the title as over that count; the
     * summary then gets 3 minus those lines. For example, false at 2 and true at 1 gives the
     * summary 2 lines, and false at both gives 3. Nothing happens when the title is null.
     */
    private void truncateText(int titleLines, int maxWidth) {
        if (mPost.title != null) {
            Pair<Boolean, String> overMaxLines = UIUtils.truncateText(mPost.title, tv_title.getPaint(), maxWidth, titleLines, "");
            if (overMaxLines.first) {
                tv_summary.setMaxLines(3 - titleLines);
            } else {
                if (titleLines == 1) {
                    tv_summary.setMaxLines(3);
                } else {
                    truncateText(titleLines - 1, maxWidth);
                }
            }
        }
    }

}
