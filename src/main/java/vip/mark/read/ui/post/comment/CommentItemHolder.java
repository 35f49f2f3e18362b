/*
 * Renders one comment row: author, text with an optional reply target, time, vote state, and up to
 * two nested replies with a link into the full conversation. bind stores the comment and position
 * in fields that every click handler, vote method and sheet action later read, so bind must run
 * before any of them. Vote taps call ReplyApi and change the counts on the comment object right
 * away, without waiting for the response. A long press opens a sheet offering copy plus delete or
 * report; delete posts a DeleteCommentEvent once the server succeeds. Clicks matching no specific
 * id pass the comment to a FilldataCallback host to start a reply.
 */
package vip.mark.read.ui.post.comment;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.widget.AutoResizeTextView;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.home.UpDownSuccessCallback;
import vip.mark.read.ui.home.UpdownCommentMemberActivity;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.callback.FilldataCallback;
import vip.mark.read.ui.post.event.DeleteCommentEvent;
import vip.mark.read.ui.report.ReportModel;
import vip.mark.read.utils.CopyUtils;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NumberUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.BaseBottomSheet;
import vip.mark.read.widget.CommentReplyTextView;
import vip.mark.read.widget.ReplyTextView;
import vip.mark.read.widget.SelectBottomSheet;
import vip.mark.read.widget.avatar.MiddleAvatarView;

/**
 * description：评论回复
 */

public class CommentItemHolder extends BaseViewHolder<CommentJson> implements View.OnClickListener, View.OnLongClickListener {

    @BindView(R.id.avatarView)
    MiddleAvatarView avatarView;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.review)
    ReplyTextView review;

    @BindView(R.id.view_line)
    View view_line;

    @BindView(R.id.tv_time)
    AppCompatTextView tv_time;
    @BindView(R.id.tv_reply)
    TextView tv_reply;

    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.tv_like)
    AutoResizeTextView tv_like;
    @BindView(R.id.iv_dislike)
    ImageView iv_dislike;

    @BindView(R.id.ll_ori_comment)
    LinearLayout ll_ori_comment;

    @BindView(R.id.ll_more_comment)
    LinearLayout ll_more_comment;

    @BindView(R.id.tv_more_comment)
    TextView tv_more_comment;

    /**
     * The item last bound; vote methods mutate it in place, so the changes land on the list item
     * object itself.
     */
    protected CommentJson mComment;

    /**
     * Adapter position at bind time, sent with DeleteCommentEvent and copied onto the comment
     * before a reply starts.
     */
    protected int position;
    private ReplyApi replyApi = new ReplyApi();


     /**
      * Attached to the comment handed to CommentDetailActivity; may be null when built through the
      * shorter constructors.
      */
     protected PostJson postJson;


    /**
     * Controls whether tv_reply shows, and its negation is sent in DeleteCommentEvent.
     */
    private boolean isShowReply;

    public CommentItemHolder(ViewGroup view, int layoutId,boolean isShowReply) {
        super(view, layoutId);
        this.isShowReply = isShowReply;
    }

    public CommentItemHolder(ViewGroup view, int layoutId,boolean isShowReply,PostJson postJson) {
        this(view,layoutId,isShowReply);
        this.postJson=postJson;
    }

    /**
     * Unlike the single View constructor below, this one defaults isShowReply to true.
     */
    public CommentItemHolder(ViewGroup view, int layoutId) {
        this(view,layoutId,true);
    }

    /**
     * Leaves isShowReply false and postJson null.
     */
    public CommentItemHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bind(CommentJson item, int position) {
        // Clears whatever size the previous item left on this recycled row before new vote text is
        // set.
        tv_like.resetTextSize();
        mComment = item;
        this.position = position;
        // isShowLine true hides the divider; the same flag also suppresses the reply block below
        // unless ancestor_reply is set.
        if(item.isShowLine){
            view_line.setVisibility(View.GONE);
        }else{
            view_line.setVisibility(View.VISIBLE);
        }

        if(isShowReply){
            tv_reply.setVisibility(View.VISIBLE);
        }else{
            tv_reply.setVisibility(View.GONE);
        }
        if (item.member != null) {
            tv_name.setText(StringUtil.notNull(item.member.nick));
            avatarView.setUser(item.member);
        } else {
            // Without a member the name is blanked and a placeholder avatar shown, so recycled
            // rows don't keep the previous author.
            tv_name.setText("");
            avatarView.wiv_avatar.setImageResource(R.mipmap.ic_placeholder_avatar);
        }
        setUpdown();

        String nick = null;
        if (item.parent_member != null) {
            nick = item.parent_member.nick;
        }
        // nick stays null when there is no parent member, and is passed as the replied-to name.
        review.setNewText(StringUtil.notNull(item.text), nick);
        review.setOnMemberClickListener(new ReplyTextView.OnMemberClickListener() {
            @Override
            public void onClick(boolean isParentMember) {
                // Tapping the replied-to name opens that profile; any other tap is routed through
                // onClick as if tv_more_comment was pressed, so it opens the comment detail.
                if (isParentMember) {
                    MemberDetailActivity.open(itemView.getContext(), item.parent_member);
                    MobclickAgent.onEvent(itemView.getContext(),"clickHome",label);
                } else {
                    CommentItemHolder.this.onClick(tv_more_comment);
                }

            }
            @Override
            public void onLongClick() {
                showBottom();
            }
        });
        // 显示前两条回复

        if(item.ancestor_reply!=null||!( item.isShowLine || ListUtils.isEmpty(item.sub_replys))){
            ll_more_comment.setVisibility(View.VISIBLE);

            // Emptied first because a recycled row may still hold the previous item's replies.
            ll_ori_comment.removeAllViews();
            if (!ListUtils.isEmpty(item.sub_replys)) {
                ll_ori_comment.setVisibility(View.VISIBLE);
                int index = 0;
                for (final CommentJson commentJson : item.sub_replys) {
                    // Replies with empty text are skipped and do not count toward the two shown.
                    if(TextUtils.isEmpty(commentJson.text)){
                        continue;
                    }
                    CommentReplyTextView replyTextView = (CommentReplyTextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.tv_comment_reply, null);
                    String name = null;
                    if (commentJson.member != null && commentJson.member.nick != null) {
                        name = commentJson.member.nick;
                    } else {
                        name = "";
                    }
                    nick = null;
                    if (commentJson.parent_member != null) {
                        nick = commentJson.parent_member.nick;
                    }
                    replyTextView.setNewText(commentJson.text, name, nick);

                    replyTextView.setOnMemberClickListener(new CommentReplyTextView.OnMemberClickListener() {
                        @Override
                        public void onClick(int type) {
                            // Type 1 opens the replier's profile, type 2 the replied-to member's;
                            // anything else, or a missing member, opens the detail screen.
                            if (type == 1 && commentJson.member != null) {
                                MemberDetailActivity.open(itemView.getContext(), commentJson.member);
                                MobclickAgent.onEvent(itemView.getContext(),"clickHome",label);
                            } else if (type == 2 && commentJson.parent_member != null) {
                                MemberDetailActivity.open(itemView.getContext(), commentJson.parent_member);
                                MobclickAgent.onEvent(itemView.getContext(),"clickHome",label);
                            } else {
                                CommentItemHolder.this.onClick(tv_more_comment);
                            }
                        }

                        @Override
                        public void onLongClick() {
                            showBottom();
                        }
                    });

                    ll_ori_comment.addView(replyTextView);
                    index++;
                    if (index == 2) {//最多显示两条
                        break;
                    }
                }
                // The count link uses reply_child, not the list size; e.g. reply_child 5 shows the
                // comment_more text with "5", while 2 or fewer hides it.
                if (item.reply_child > 2) {
                    tv_more_comment.setText(itemView.getContext().getString(R.string.comment_more, String.valueOf(item.reply_child)));
                    tv_more_comment.setVisibility(View.VISIBLE);
                } else {
                    tv_more_comment.setVisibility(View.GONE);
                }
            } else {
                // With an ancestor but no sub replies, only the view-conversation link is shown.
                ll_ori_comment.setVisibility(View.GONE);
                tv_more_comment.setVisibility(View.VISIBLE);
                tv_more_comment.setText(itemView.getContext().getString(R.string.view_conversation_list));
            }
        }else{
            ll_more_comment.setVisibility(View.GONE);
        }

        // ct is in seconds; multiplying by the long literal 1000L keeps the product in long
        // arithmetic as milliseconds.
        tv_time.setText(DateUtils.getTimeFormat(item.ct * 1000L));

        // Set on the whole row so a plain tap falls into onClick's default branch (reply) and a
        // long press opens the sheet.
        itemView.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    @OnClick({R.id.ll_more_comment, R.id.avatarView, R.id.tv_name, R.id.iv_dislike, R.id.tv_more_comment,
            R.id.iv_like, R.id.root_view})
    public void onClick(View view) {
        // Handling continues only when FastClickUtils.isFastClick() returns true; calls made from
        // the reply text views pass through this check too.
        if (!FastClickUtils.isFastClick()) {

            return;
        }
        switch (view.getId()) {

            case R.id.avatarView:
            case R.id.tv_name:
                if (mComment.member != null) {
                    MemberDetailActivity.open(itemView.getContext(), mComment.member);
                    MobclickAgent.onEvent(itemView.getContext(),"clickHome",label);
                }
                break;
            case R.id.iv_like:
                if (AccountManager.getInstance().isLogin(itemView.getContext())) {
                    // When the comment already has type 1 or -1, tapping either icon opens
                    // UpdownCommentMemberActivity, and its success callback clears the vote
                    // locally; replyUp is reached here only from other types.
                    if(mComment.updown_type == 1 || mComment.updown_type == -1){
                        UpdownCommentMemberActivity.open(itemView.getContext(), mComment.id, mComment.updown_type, new UpDownSuccessCallback() {
                            @Override
                            public void success() {
                                updateUpDown();
                            }
                        });
                    }else {
                        replyUp();
                    }
                }
                break;
            case R.id.iv_dislike:
                if (AccountManager.getInstance().isLogin(itemView.getContext())) {
                    // Same rule as the like icon: an existing vote opens the member screen, and
                    // replyDown runs only for other types.
                    if(mComment.updown_type == 1 || mComment.updown_type == -1){
                        UpdownCommentMemberActivity.open(itemView.getContext(), mComment.id, mComment.updown_type, new UpDownSuccessCallback() {
                            @Override
                            public void success() {
                                updateUpDown();
                            }
                        });
                    }else {
                        replyDown();
                    }
                }
                break;


            case R.id.tv_more_comment:

                // Opens the ancestor comment when there is one, otherwise this comment, attaching
                // postJson first so the detail screen has the post.
                if (mComment.ancestor_reply == null) {
                    mComment.postJson=postJson;
                    CommentDetailActivity.open(itemView.getContext(), mComment, 0);
                }else{
                    mComment.ancestor_reply.postJson=postJson;
                    CommentDetailActivity.open(itemView.getContext(), mComment.ancestor_reply, 0);
                }

                break;
            // Covers ll_more_comment, root_view and the itemView click set in bind.
            default:
                if (itemView.getContext() instanceof FilldataCallback) {
                    // The position is stored on the comment so the host can locate the row when
                    // the reply is sent.
                    mComment.position=position;
                    ((FilldataCallback) itemView.getContext()).setReplyComment(mComment);
                    ((FilldataCallback) itemView.getContext()).showSoftInput();
                }
                break;
        }
    }


    @Override
    @OnLongClick({R.id.ll_more_comment, R.id.avatarView, R.id.tv_name, R.id.iv_dislike, R.id.tv_more_comment,
            R.id.iv_like, R.id.root_view})
    public boolean onLongClick(View view) {
        // Returning true consumes the press so the ordinary click does not also fire.
        showBottom();
        return true;

    }

    /**
     * Type -1 marks the dislike icon, 1 the like icon with a highlighted count, and any other
     * value shows both icons unselected.
     */
    private void setUpdown() {
        switch (mComment.updown_type) {
            case -1:
                tv_like.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.CR));
                iv_like.setImageResource(R.mipmap.ic_comment_like);
                iv_dislike.setImageResource(R.mipmap.ic_comment_dislike_selected);
                break;
            case 1:
                tv_like.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.CM));
                iv_like.setImageResource(R.mipmap.ic_comment_like_selected);
                iv_dislike.setImageResource(R.mipmap.ic_comment_dislike);
                break;
            default:
                tv_like.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.CT_3));
                iv_like.setImageResource(R.mipmap.ic_comment_like);
                iv_dislike.setImageResource(R.mipmap.ic_comment_dislike);
                break;
        }

        // updown is the net score; zero shows a placeholder label instead of a number.
        if(mComment.updown==0){
            tv_like.setText(R.string.like_dislike);
        }else {
            tv_like.setText(NumberUtils.getOneStepStr(mComment.updown,true));
        }
    }

    /**
     * 回复点赞
     */
    public void replyUp() {

        // The flag is true when the type is already 1, the case the local update below turns back
        // to 0; the request is not awaited before counts change.
        replyApi.replyUp(mComment.id, mComment.updown_type == 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, true) {
                    @Override
                    public void onNext(EmptyJson json) {

                    }
                });

        // Example: type -1 with updown 3 becomes type 1 with updown 5, up +1 and down -1; from 1
        // it drops to 0, updown -1; from any other value it goes to 1, updown +1. onClick reaches
        // only the last case.
        switch (mComment.updown_type) {
            case -1: {
                mComment.updown_type = 1;
                mComment.updown += 2;
                mComment.up += 1;
                mComment.down -= 1;
                break;
            }
            case 1: {
                mComment.updown_type = 0;
                mComment.updown -= 1;
                mComment.up -= 1;
                break;
            }
            default: {
                mComment.updown_type = 1;
                mComment.updown += 1;
                mComment.up += 1;

                break;
            }
        }
        setUpdown();
    }

    /**
     * 回复点不赞
     */
    public void replyDown() {
        // The flag is true when the type is already -1; as in replyUp, local counts change without
        // waiting for the request.
        replyApi.replyDown(mComment.id, mComment.updown_type == -1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, true) {
                    @Override
                    public void onNext(EmptyJson json) {

                    }
                });

        // Example: type 1 with updown 5 becomes type -1 with updown 3, up -1 and down +1; from -1
        // it returns to 0, updown +1; otherwise it goes to -1, updown -1.
        switch (mComment.updown_type) {
            case -1: {
                mComment.updown_type = 0;
                mComment.updown += 1;
                mComment.down -= 1;

                break;
            }
            case 1: {
                mComment.updown_type = -1;
                mComment.updown -= 2;
                mComment.up -= 1;
                mComment.down += 1;

                break;
            }
            default: {
                mComment.updown_type = -1;
                mComment.updown -= 1;
                mComment.down += 1;

                break;
            }

        }
        setUpdown();
    }

    /**
     * Called after UpdownCommentMemberActivity succeeds: whichever vote is set is cleared back to
     * 0 with counts adjusted; type 0 is left unchanged but still redrawn.
     */
    private void updateUpDown() {
        switch (mComment.updown_type) {
            case -1: {
                mComment.updown_type = 0;
                mComment.updown += 1;
                mComment.down -= 1;

                break;
            }
            case 1: {
                mComment.updown_type = 0;
                mComment.updown -= 1;
                mComment.up -= 1;

                break;
            }

        }
        setUpdown();
    }

    /**
     * Option ids 106 copy, 108 report and 109 delete; delete appears only when the logged-in
     * user's id equals mComment.mid, report otherwise. The context is cast to Activity, so the row
     * must live in an Activity.
     */
    public void showBottom() {
        List<SelectBottomSheet.OptionItem> optionItems = new ArrayList<>();
        optionItems.add(new SelectBottomSheet.OptionItem(itemView.getContext().getString(R.string.copy_text), 106));
        if (AccountManager.getInstance().isLogin() &&
                AccountManager.getInstance().getAccount().getUserId() == mComment.mid) {
            optionItems.add(new SelectBottomSheet.OptionItem(itemView.getContext().getString(R.string.delete), 109));
        } else {
            optionItems.add(new SelectBottomSheet.OptionItem(itemView.getContext().getString(R.string.report), 108,R.color.CR_1));

        }
        SelectBottomSheet bottomSheet = new SelectBottomSheet((Activity) itemView.getContext(), new BaseBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int id) {

                switch (id) {
                    case 108: {
                        report();
                        break;
                    }
                    case 109: {
                        delete();
                        break;
                    }
                    case 106: {
                       CopyUtils.copyTxt(mComment.text);
                        ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        bottomSheet.addItems(optionItems);
        bottomSheet.showOption();
    }

    /**
     * Asks for confirmation first; after the server succeeds the holder only toasts and posts a
     * DeleteCommentEvent, leaving removal of the row to whoever handles that event.
     */
    private void delete() {
        new BHAlertDialog.Builder(itemView.getContext())
                .setMessage(R.string.determine_delete_comment)
                .setCancel(R.string.cancel, null)
                .setConfirm(R.string.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replyApi.delete(mComment.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, true) {
                                    @Override
                                    public void onNext(EmptyJson json) {
                                        ToastUtil.showLENGTH_SHORT(R.string.delete_success, 1);
                                        EventBus.getDefault().post(new DeleteCommentEvent(position,mComment,!isShowReply));
                                    }
                                });
                    }
                })
                .show();
    }

    private void report() {
        // Reporting needs only the comment id.
        ReportModel.reportComment(itemView.getContext(),mComment.id);
    }
}
