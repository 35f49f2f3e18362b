/*
 * Shows one row of the reply and like message list. bind fills in the sender's name and avatar and
 * a relative time. Depending on the message kind, it then shows either a like icon or the reply
 * text, followed by a preview of the post or comment that was acted on. The bound MsgJson is kept
 * in a field so that onClick can choose what to open from the same kind switch. Taps on the avatar
 * or name open the sender's member page, other taps on the row open the post or the post at a
 * reply, and each opening click logs a MobclickAgent event tagged with label.
 */
package vip.mark.read.ui.msg.reply;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import vip.mark.read.R;
import vip.mark.read.json.msg.MsgJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.OpenActivityUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.avatar.MiddleAvatarView;
import vip.mark.read.widget.glide.GlideImageView;

public class ReplyUnHolder extends BaseViewHolder<MsgJson> implements View.OnClickListener {

    @BindView(R.id.avatarView)
    MiddleAvatarView avatarView;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.iv_message_like)
    ImageView iv_message_like;
    @BindView(R.id.tv_to_comment)
    TextView tv_to_comment;
    @BindView(R.id.img_thum)
    GlideImageView img_thum;
    @BindView(R.id.tv_commented_on_your)
    TextView tv_commented_on_your;
    /**
     * Holds the item from the most recent bind, so after recycling onClick always acts on the data
     * the row currently shows.
     */
    private MsgJson msgJson;

    public ReplyUnHolder(View itemView) {
        super(itemView);
    }

    public ReplyUnHolder(ViewGroup parent, @LayoutRes int res) {
        super(parent, res);
    }

    @Override
    public void bind(final MsgJson item, int position) {
        this.msgJson = item;
        // With no sender, the name is blanked and the avatar reset to the placeholder, so a
        // recycled row never keeps the previous sender's name or picture.
        if (msgJson.from_member != null) {
            tv_name.setText(StringUtil.notNull(msgJson.from_member.nick));
            avatarView.setUser(msgJson.from_member);
        } else {
            tv_name.setText("");
            avatarView.wiv_avatar.setImageResource(R.mipmap.ic_placeholder_avatar);
        }
        // ct is multiplied by 1000L before formatting, so a ct of 90 becomes 90000. The L suffix
        // keeps the product in long arithmetic.
        tv_time.setText(DateUtils.getTimeFormat(msgJson.ct * 1000L));
        // Kinds 1 and 2 show the like icon and hide the comment text, while kinds 3 and 4 do the
        // reverse. Odd kinds preview a post through setPost, and even kinds preview a reply
        // through setReply.
        switch (msgJson.kind) {
            case 1://您评论的动态被人赞了
                iv_message_like.setVisibility(View.VISIBLE);
                tv_comment.setVisibility(View.GONE);
                setPost(msgJson.to_post);
                break;
            case 2://您评论的回复被人赞了
                iv_message_like.setVisibility(View.VISIBLE);
                tv_comment.setVisibility(View.GONE);
                setReply(msgJson.to_reply);
                break;
            case 3://根回复的回复
                iv_message_like.setVisibility(View.GONE);
                tv_comment.setVisibility(View.VISIBLE);
                // A missing from_reply still sets empty text, which clears whatever a recycled row
                // showed before.
                if (msgJson.from_reply != null) {
                    tv_comment.setText(StringUtil.notNull(msgJson.from_reply.text));
                } else {
                    tv_comment.setText("");
                }
                setPost(msgJson.to_post);
                break;
            case 4://回复的回复
                iv_message_like.setVisibility(View.GONE);
                tv_comment.setVisibility(View.VISIBLE);
                if (msgJson.from_reply != null) {
                    tv_comment.setText(StringUtil.notNull(msgJson.from_reply.text));
                } else {
                    tv_comment.setText("");
                }
                setReply(msgJson.to_reply);
                break;
            default:
        }
        // The row's own id matches neither avatarView nor tv_name, so a tap on the row reaches the
        // kind-based default branch in onClick.
        itemView.setOnClickListener(this);
    }

    /**
     * Labels the preview with commented_on_your filled with post_tab, then prefers the thumbnail.
     * A non-empty cover_tiny shows the image and hides the title, otherwise the title shows, and a
     * null post hides both.
     */
    private void setPost(PostJson to_post) {
        tv_commented_on_your.setText(itemView.getContext().getString(R.string.commented_on_your, itemView.getContext().getString(R.string.post_tab)));
        if (to_post != null) {
            if (!TextUtils.isEmpty(to_post.cover_tiny)) {
                img_thum.setVisibility(View.VISIBLE);
                tv_to_comment.setVisibility(View.GONE);
                img_thum.setImageURI(to_post.cover_tiny);
            } else {
                img_thum.setVisibility(View.GONE);
                tv_to_comment.setVisibility(View.VISIBLE);
                tv_to_comment.setText(StringUtil.notNull(to_post.title));
            }
        } else {
            tv_to_comment.setVisibility(View.GONE);
            img_thum.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same labelling with the comment string. A reply has no image, so only its text
     * shows, and a null reply hides both previews.
     */
    private void setReply(CommentJson to_reply) {
        tv_commented_on_your.setText(itemView.getContext().getString(R.string.commented_on_your, itemView.getContext().getString(R.string.comment)));
        if (to_reply != null) {
            img_thum.setVisibility(View.GONE);
            tv_to_comment.setVisibility(View.VISIBLE);
            tv_to_comment.setText(StringUtil.notNull(to_reply.text));
        } else {
            tv_to_comment.setVisibility(View.GONE);
            img_thum.setVisibility(View.GONE);
        }
    }

    /**
     * Handles avatar and name taps and also the row tap installed in bind. Any work happens only
     * when FastClickUtils.isFastClick() returns true.
     */
    @OnClick({R.id.avatarView, R.id.tv_name})
    @Override
    public void onClick(View v) {
        if (FastClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.avatarView:
                case R.id.tv_name:
                    // Nothing opens when the sender is absent, and clickHome is logged only when
                    // the member page opens.
                    if (msgJson.from_member != null) {
                        MemberDetailActivity.open(itemView.getContext(), msgJson.from_member);
                        MobclickAgent.onEvent(itemView.getContext(), "clickHome", label);
                    }
                    break;
                default:
                    switch (msgJson.kind) {
                        case 1://您评论的动态被人赞了
                            // Prefers the full post object and falls back to post_id only when it
                            // is positive. The event is logged even when neither case opens
                            // anything.
                            if (msgJson.to_post != null) {
                                OpenActivityUtils.openPost(itemView.getContext(), msgJson.to_post, false, -1, 0L);
                            } else if (msgJson.post_id > 0) {
                                OpenActivityUtils.openPost(itemView.getContext(), msgJson.post_id, false, -1, 0L);
                            }
                            MobclickAgent.onEvent(itemView.getContext(), "clickPostDetail", label);
                            break;
                        case 2://您评论的回复被人赞了
                            // Kind 2 finds its target through to_reply, while kinds 3 and 4 use
                            // from_reply. For example, a to_reply.id of 57 calls openPost with
                            // post id 0L, true, -1 and reply id 57, whereas an id of 0 or less
                            // opens nothing.
                            long reply_id_posi0 = 0L;
                            if (msgJson.to_reply != null) {
                                reply_id_posi0 = msgJson.to_reply.id;
                            }
                            if (reply_id_posi0 > 0) {
                                OpenActivityUtils.openPost(itemView.getContext(), 0L, true, -1, reply_id_posi0);
                            }
                            MobclickAgent.onEvent(itemView.getContext(), "clickPostDetail", label);
                            break;
                        case 3://根回复的回复
                            long reply_id_posi = 0L;
                            if (msgJson.from_reply != null) {
                                reply_id_posi = msgJson.from_reply.id;
                            }
                            if (reply_id_posi > 0) {
                                OpenActivityUtils.openPost(itemView.getContext(), 0L, true, -1, reply_id_posi);
                            }
                            MobclickAgent.onEvent(itemView.getContext(), "clickPostDetail", label);
                            break;
                        case 4://回复的回复
                            long reply_id = 0L;
                            if (msgJson.from_reply != null) {
                                reply_id = msgJson.from_reply.id;
                            }
                            if (reply_id > 0) {
                                OpenActivityUtils.openPost(itemView.getContext(), 0L, true, -1, reply_id);
                            }
                            MobclickAgent.onEvent(itemView.getContext(), "clickPostDetail", label);
                            break;
                        default:
                    }
                    break;
            }
        }
    }
}
