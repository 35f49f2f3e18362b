/*
 * Binds a post that carries a description into a list row. Title and summary get their <em>
 * highlights recoloured and rendered as HTML, a thumbnail shows when a tiny cover exists, and the
 * width left beside it sets the title and summary line counts. A non-empty desc goes into a
 * collapsible block prefixed by the sharer's nick, whose nick click opens that member's page while
 * other clicks and long presses go to the base holder.
 */
package vip.mark.read.ui.post.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import com.umeng.analytics.MobclickAgent;

import vip.mark.read.R;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.utils.ColorUtils;
import vip.mark.read.widget.CollapseLayout;
import vip.mark.read.widget.glide.GlideImageView;

/**
 * 带描述的帖子
 */
public class PostDescHolder extends PostBaseHolder {

    @BindView(R.id.img_thum)
    GlideImageView img_thum;
    @BindView(R.id.tv_summary)
    TextView tv_summary;
    @BindView(R.id.tvPostContent)
    CollapseLayout postContent;

    public PostDescHolder(View itemView) {
        super(itemView);
    }

    public PostDescHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void setOperateViewPost() {
        operateView.setPost(mPost, false);
    }

    @Override
    public void bind(PostJson mPost, int position) {
        super.bind(mPost, position);

        if (!TextUtils.isEmpty(mPost.title)) {
            // Each <em> pair becomes a font tag in the CM colour, so Html.fromHtml draws the
            // wrapped words highlighted.
            String new_title = mPost.title.
                    replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">").
                    replaceAll("</em>", "</font>");
            tv_title.setText(Html.fromHtml(new_title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mPost.summary)) {
            String new_summary = mPost.summary.
                    replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">").
                    replaceAll("</em>", "</font>");
            tv_summary.setText(Html.fromHtml(new_summary));
            tv_summary.setVisibility(View.VISIBLE);
        } else {
            tv_summary.setVisibility(View.GONE);
        }

        // Width the title is measured against: screen width minus 136dp with a thumbnail, or minus
        // 30dp without one.
        int contentW;
        if (!TextUtils.isEmpty(mPost.cover_tiny)) {
            img_thum.setVisibility(View.VISIBLE);
            img_thum.setImageURI(mPost.cover_tiny);
            contentW = UIUtils.getScreenWidth() - UIUtils.dpToPx(136.0F);
        } else {
            img_thum.setVisibility(View.GONE);
            // Setting the placeholder even while hidden keeps the view from still holding the
            // image of a post bound earlier.
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
            contentW = UIUtils.getScreenWidth() - UIUtils.dpToPx(30.0F);
        }
        if (!TextUtils.isEmpty(mPost.title)) {
            truncateText(2, contentW);
        } else {
            /**无标题时标题最多4行**/
            tv_title.setMaxLines(4);
            tv_summary.setMaxLines(4);
        }

        if (TextUtils.isEmpty(mPost.desc)) {
            postContent.setVisibility(View.GONE);
        } else {
            postContent.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // With a sharer the text reads "nick：desc", and the nick also goes to setMember, which
            // pairs with the member click listener below.
            if (mPost.share_create_member != null) {
                builder.append(mPost.share_create_member.nick).append("：");
                postContent.setMember(mPost.share_create_member.nick);
            } else {
                postContent.setMember(null);
            }
            postContent.setText(builder.append(mPost.desc).toString());

            postContent.setOnMemberClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's post at click time, not the one bound here, then opens
                    // that sharer's detail page and logs clickHome with the inherited label.
                    if (PostDescHolder.this.mPost.share_create_member != null) {
                        MemberDetailActivity.open(itemView.getContext(), PostDescHolder.this.mPost.share_create_member);
                        MobclickAgent.onEvent(itemView.getContext(), "clickHome", label);
                    }
                }
            });
            postContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks elsewhere on the content block act as a click on the row through the
                    // base holder.
                    PostDescHolder.super.onClick(view);
                }
            });

        }

    }

    //截断文字
    private void truncateText(int maxLine, int contentWidth) {
        // Reads the holder's mPost field, not bind's parameter; a null title returns without
        // changing the summary's line count.
        if (mPost.title == null) {
            return;
        }
        // Counts down from maxLine. If the pair's first value is true at 2, the summary gets 1
        // line. If it is first true at 1, the summary gets 2. If it is never true, the summary
        // gets 3.
        if ((Boolean) UIUtils.truncateText(
                mPost.title,
                tv_title.getPaint(),
                contentWidth,
                maxLine,
                ""
        ).first) {
            tv_summary.setMaxLines(3 - maxLine);
        } else {
            if (maxLine == 1) {
                tv_summary.setMaxLines(3);
            } else {
                truncateText(maxLine - 1, contentWidth);
            }
        }
    }

    /**
     * ButterKnife sends long presses on the content block to the base handler.
     */
    @OnLongClick(R.id.tvPostContent)
    @Override
    public boolean onLongClick(View v) {
        return super.onLongClick(v);
    }


}
