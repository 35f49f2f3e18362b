/*
 * Binds one row in a list of the user's own comments: the author's name and avatar, the comment
 * text with a clickable reply-to nick, the time, and a preview of the commented post with an
 * optional cover. Taps on the name or avatar shake the avatar, and other taps open the post
 * detail. Any long press opens a bottom sheet offering copy and then either delete (for the
 * logged-in author) or report. Deletion asks for confirmation, calls ReplyApi on the io scheduler,
 * and on success notifies a DeleteCommentCallback context with the stored position and comment id.
 * bind must run before any click, since the handlers read mComment and position.
 */
package vip.mark.read.ui.post.comment;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.my.member.DeleteCommentCallback;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.report.ReportModel;
import vip.mark.read.utils.CopyUtils;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.BaseBottomSheet;
import vip.mark.read.widget.ReplyTextView;
import vip.mark.read.widget.SelectBottomSheet;
import vip.mark.read.widget.avatar.MiddleAvatarView;
import vip.mark.read.widget.glide.GlideImageView;

public class MyCommentItemHolder extends BaseViewHolder<CommentJson> implements View.OnClickListener, View.OnLongClickListener {
    @BindView(R.id.avatarView)
    MiddleAvatarView avatarView;
    @BindView(R.id.tv_time)
    AppCompatTextView tv_time;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.tv_post_title)
    TextView tv_post_title;
    @BindView(R.id.review)
    ReplyTextView review;
    @BindView(R.id.tv_post_summary)
    TextView tv_post_summary;
    @BindView(R.id.img_thum)
    GlideImageView img_thum;
    /**
     * One ReplyApi per holder, created in both constructors and used only by delete.
     */
    private ReplyApi replyApi;
    /**
     * Position from the last bind, handed to DeleteCommentCallback so the host can drop the row.
     */
    private int position;
    protected CommentJson mComment;


    public MyCommentItemHolder(View itemView) {
        super(itemView);
        replyApi = new ReplyApi();
    }

    public MyCommentItemHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        replyApi = new ReplyApi();
    }

    @Override
    public void bind(final CommentJson item, int position) {
        this.mComment = item;
        this.position = position;
        // Without a member, the name is blanked and the avatar's inner image reset, so a recycled
        // row does not keep the previous author.
        if (item.member != null) {
            tv_name.setText(StringUtil.notNull(item.member.nick));
            avatarView.setUser(item.member);
        } else {
            tv_name.setText("");
            ((MiddleAvatarView) avatarView).wiv_avatar.setImageResource(R.mipmap.ic_placeholder_avatar);
        }

        if (item.postJson != null) {
            int titleWidth;

            if (!TextUtils.isEmpty(item.postJson.cover_tiny)) {
                img_thum.setVisibility(View.VISIBLE);
                img_thum.setImageURI(item.postJson.cover_tiny);
                //有图文启动的宽度
                titleWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(81.0F);
            } else {
                img_thum.setVisibility(View.GONE);
                img_thum.setImageResource(R.drawable.bg_img_placeholder);
                //无图文启动的宽度
                titleWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(14 + 8 + 8);
            }
            // With a title, truncateText sets the summary's line limit from how the title fits;
            // without one the summary may use 3 lines.
            if (!TextUtils.isEmpty(item.postJson.title)) {
                //默认title 1行
                truncateText(1, titleWidth);
            } else {
                tv_post_summary.setMaxLines(3);
            }

            if (!TextUtils.isEmpty(item.postJson.title)) {
                tv_post_title.setVisibility(View.VISIBLE);
                tv_post_title.setText(item.postJson.title);
            } else {
                tv_post_title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.postJson.summary)) {
                tv_post_summary.setVisibility(View.VISIBLE);
                tv_post_summary.setText(item.postJson.summary);
            } else {
                tv_post_summary.setVisibility(View.GONE);

            }

        } else {
            // Without a post, the texts are cleared and the thumbnail is hidden with the white
            // placeholder, so recycled content does not show through.
            tv_post_title.setText("");
            tv_post_summary.setText("");
            img_thum.setVisibility(View.GONE);
            img_thum.setImageResource(R.drawable.bg_img_placeholder_white);

        }
        // nick is null when the comment has no parent_member; ReplyTextView receives it together
        // with the text.
        String nick = item.parent_member != null ? item.parent_member.nick : null;
        //设置评论内容
        review.setNewText(StringUtil.notNull(item.text), nick);
        // Replaced on every bind, so a recycled row opens the parent member of its current item; a
        // long press on the member is ignored.
        review.setOnMemberClickListener(new ReplyTextView.OnMemberClickListener() {
            @Override
            public void onClick(boolean isMemberClick) {
                if (isMemberClick) {
                    //点击用户
                    MemberDetailActivity.open(itemView.getContext(), item.parent_member);
                    MobclickAgent.onEvent(itemView.getContext(), "clickHome", label);
                }
            }

            @Override
            public void onLongClick() {
                //长按用户不处理
            }
        });

        // ct is scaled by 1000 into milliseconds. The L suffix makes the product long, so a
        // seconds value above about 2,147,483 does not overflow int.
        tv_time.setText(DateUtils.getTimeFormat(item.ct * 1000L));
        // The whole row shares these handlers, so a tap on empty space opens the post and a long
        // press opens the sheet.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

    }

    @Override
    @OnClick({R.id.tv_name, R.id.avatarView, 2131296569, R.id.review})
    public void onClick(View view) {
        // Handling runs only when FastClickUtils.isFastClick() returns true; otherwise the click
        // is ignored.
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_name:
                case R.id.avatarView:
                    Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.shake);
                    avatarView.startAnimation(animation);
                    break;
                // The default branch covers the item view, the review text and the remaining bound
                // id.
                default:
                    if (mComment.postJson != null) {
                        // Writes the comment's member into the shared postJson object before the
                        // detail screen receives it.
                        mComment.postJson.member = mComment.member;
                        PostDetailNewsActivity.open(itemView.getContext(), mComment.postJson);
                        MobclickAgent.onEvent(itemView.getContext(), "clickPostDetail", label);

                    }
                    break;
            }
        }
    }


    @Override
    @OnLongClick({R.id.avatarView, R.id.review, 2131296569, R.id.tv_name})
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click is dispatched after it.
        showBottom();
        return true;
    }

    public void showBottom() {
        List<SelectBottomSheet.OptionItem> list = new ArrayList<>();
        // Option ids 106, 108 and 109 are matched in onSheetItemClicked below. Copy is always
        // offered.
        list.add(new SelectBottomSheet.OptionItem(itemView.getContext().getString(R.string.copy_text), 106));

        // Delete is offered only when logged in and the account's user id equals the comment's
        // mid; any other viewer gets report, drawn with the color resource CR_1.
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getAccount().getUserId() == mComment.mid) {
            list.add(new SelectBottomSheet.OptionItem(itemView.getContext().getString(R.string.delete), 109));
        } else {
            list.add(new SelectBottomSheet.OptionItem(itemView.getContext().getString(R.string.report), 108, R.color.CR_1));
        }

        // The context is cast to Activity, so this holder must be inflated with an Activity
        // context or the cast throws ClassCastException.
        SelectBottomSheet sheet = new SelectBottomSheet((Activity) itemView.getContext(), new BaseBottomSheet.OnSheetItemClickListener() {

            @Override
            public void onSheetItemClicked(int itemId) {
                switch (itemId) {
                    case 106:
                        CopyUtils.copyTxt(mComment.text);
                        ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                        break;
                    case 108:
                        //举报评论
                        report();
                        break;
                    case 109:
                        delete();
                        break;
                }
            }

        });

        sheet.addItems(list);
        sheet.showOption();
    }

    private void delete() {
        //我的评论不判断是否登录
        new BHAlertDialog.Builder(itemView.getContext()).setMessage(R.string.determine_delete_comment)
                .setCancel(R.string.cancel, null).setConfirm(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on the io scheduler and its result is delivered on the main
                // thread; the row itself is not removed here.
                replyApi.delete(mComment.id)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, true) {
                            @Override
                            public void onNext(EmptyJson json) {
                                ToastUtil.showLENGTH_SHORT(R.string.delete_success, 1);
                                // Only a context implementing DeleteCommentCallback is told;
                                // otherwise the comment is deleted on the server and this row
                                // stays as it is.
                                if (itemView.getContext() instanceof DeleteCommentCallback) {
                                    ((DeleteCommentCallback) itemView.getContext()).deleteComment(position, mComment.id);
                                }
                            }
                        });
            }
        }).show();
    }

    private void report() {
        ReportModel.reportComment(itemView.getContext(), mComment.id);
    }

    /**
     * Sets the summary's line limit from the Boolean first value of UIUtils.truncateText for the
     * title at this width and line count. True gives 2 − maxLines, false at maxLines 1 gives 1,
     * and false above 1 retries with one line fewer. bind passes 1, so either outcome leaves the
     * summary 1 line.
     */
    private void truncateText(int maxLines, final int titleWidth) {
        // Returns without touching the summary's line limit when the title is null; bind only
        // calls this after its own isEmpty check.
        if (mComment.postJson.title == null) return;

        if ((Boolean) UIUtils.truncateText(mComment.postJson.title, tv_post_title.getPaint(),
                titleWidth, maxLines, "").first) {
            //summary 剩下一行
            tv_post_summary.setMaxLines(2 - maxLines);
        } else {
            // The recursion stops at 1, so maxLines never reaches 0 or below.
            if (maxLines == 1) {
                tv_post_summary.setMaxLines(1);
            } else {
                truncateText(maxLines - 1, titleWidth);
            }
        }
    }

}
