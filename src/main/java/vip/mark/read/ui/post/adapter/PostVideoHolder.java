/*
 * Renders a video post: a highlighted title or summary, the first video's cover image and its
 * duration. Taps on the cover open that video. Search results first post a SearchHistoryEvent, and
 * the video opens in a web page or in VideoPlayerActivity depending on its video_type. All other
 * clicks go to the base post handling.
 */
package vip.mark.read.ui.post.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import vip.mark.read.R;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.search.event.SearchHistoryEvent;
import vip.mark.read.ui.video.VideoPlayerActivity;
import vip.mark.read.utils.ColorUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.OpenActivityUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.glide.GlideImageView;

/**
 * 视频
 */
public class PostVideoHolder extends PostBaseHolder {

    @BindView(R.id.img_thum)
    GlideImageView img_thum;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_summary)
    TextView tv_summary;

    public PostVideoHolder(View itemView) {
        super(itemView);
    }

    public PostVideoHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void bind(PostJson post,int position) {
        super.bind(post,position);
        // The title is used when it is non-empty; otherwise the summary is. The same em-to-font
        // recolouring as in the other post holders follows.
        String summary = null;
        if (!TextUtils.isEmpty(post.title)) {
            summary = post.title;
        }
        if (summary == null && !TextUtils.isEmpty(post.summary)) {
            summary = post.summary;
        }
        if (!TextUtils.isEmpty(summary)) {
            String new_title = summary.
                    replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">").
                    replaceAll("</em>", "</font>");
            tv_title.setText(Html.fromHtml(new_title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Only the first video is shown. When there is none, the time text is cleared and the
        // placeholder is set explicitly, so a recycled holder does not keep the previous post's
        // cover and duration.
        if (!ListUtils.isEmpty(post.videos)) {
            img_thum.setImageURI(StringUtil.notNull(post.videos.get(0).cover_tiny));
            tv_time.setText(StringUtil.notNull(post.videos.get(0).dur_str));
        } else {
            tv_time.setText("");
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
        }

    }

    @OnClick(R.id.img_thum)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_thum:
                // Opening continues only when FastClickUtils.isFastClick() returns true.
                if (FastClickUtils.isFastClick()) {
                    if (isSearch) {
                        EventBus.getDefault().post(new SearchHistoryEvent());
                    }
                    if (!ListUtils.isEmpty(mPost.videos)) {
                        RichContentJson richContentJson = mPost.videos.get(0);
                        // A video_type of 0 opens the video string as a web page; any other value
                        // plays it in VideoPlayerActivity.
                        if (richContentJson.video_type == 0) {
                            OpenActivityUtils.openWeb(itemView.getContext(), richContentJson.video, 0);
                        } else {
                            VideoPlayerActivity.open(itemView.getContext(), richContentJson.video);
                        }
                    }
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
