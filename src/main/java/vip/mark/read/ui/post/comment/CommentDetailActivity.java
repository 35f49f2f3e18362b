/*
 * Shows one comment with its sub-replies, and lets the user reply to it, copy it, report it or
 * delete it. The comment arrives through the Intent and always sits at row 0, followed by a
 * reply-all marker at row 1. Both rows are placed before every list set by initViews or by a
 * first-page load, so fetched replies and new replies start at index 2. Paging calls
 * replyApi.listSub with LastId as the cursor: a null cursor replaces the list, and a set cursor
 * appends to it. A layout listener swaps the bottom bar and the edit bar as the keyboard opens and
 * closes. replyComment holds the current reply target until revertData clears it, which happens
 * after a successful send or when the keyboard closes with nothing typed or picked.
 */
package vip.mark.read.ui.post.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentDataJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.network.exception.ClientErrorException;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.auth.LoginSuccessCallback;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.post.callback.FilldataCallback;
import vip.mark.read.ui.post.event.DeleteCommentEvent;
import vip.mark.read.ui.report.ReportModel;
import vip.mark.read.utils.CopyUtils;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.TBUtils;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.BaseBottomSheet;
import vip.mark.read.widget.CommentImgAddView;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.PostCommentEditText;
import vip.mark.read.widget.SelectBottomSheet;

/**
 * 描述：    * 评论详情页
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener, FilldataCallback {
    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;
    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.iv_retweet)
    ImageView iv_retweet;
    @BindView(R.id.et_comment)
    PostCommentEditText et_comment;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.ll_retweet)
    View ll_retweet;
    @BindView(R.id.tv_text_count)
    TextView tv_text_count;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.ll_edit)
    View ll_edit;
    @BindView(R.id.iv_add_photo)
    ImageView iv_add_photo;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.comment_add_view)
    CommentImgAddView comment_add_view;
    @BindView(R.id.root)
    View root;
    private CommentAdapter adapter;
    /**
     * The comment passed to open. It stays at row 0, and sends and deletions update its sub_replys
     * and reply_child locally.
     */
    private CommentJson mCommentJson;
    /**
     * The sub-reply being answered. When it is null, sendComment replies to mCommentJson.
     */
    private CommentJson replyComment;
    /**
     * The keyboard state last seen by the layout listener, so the bar swap runs once per change
     * rather than on every layout pass.
     */
    private boolean keyboardVisible;
    private ReplyApi replyApi = new ReplyApi();
    /**
     * The paging cursor. It is only overwritten by a non-empty last_id, so a refresh passes null
     * but leaves this value alone until a response brings a new one.
     */
    private String LastId;
    public static final String INTENT_COMMENT = "comment";
    public static final String INTENT_SORT_COMMENT = "sortComment";

    /**
     * Read from the Intent in initViews, and 0 when the extra is missing.
     */
    public int sortComment;
    /**
     * Checked and then cleared together with isShowPreview in onResume.
     */
    private boolean isStartSearch;
    private boolean isShowPreview;

    /**
     * The comment travels as a Parcelable extra and is read back with getParcelableExtra in
     * initViews.
     */
    public static void open(Context context, CommentJson comment , int sort) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(INTENT_COMMENT, comment);
        intent.putExtra(INTENT_SORT_COMMENT, sort);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initViews() {
        // Later lines dereference this value, so the activity has to be started with the comment
        // extra, as open does.
        mCommentJson = getIntent().getParcelableExtra(INTENT_COMMENT);
        sortComment = getIntent().getIntExtra(INTENT_SORT_COMMENT , 0);
        mCommentJson.isShowLine = true;
        // Forces row 0 to render as a normal comment, whatever its original type was.
        mCommentJson.type = R.layout.item_comment;
        // Sub-rows are built with show-reply off. The post comes from the comment itself, and the
        // label is the class's simple name.
        adapter = new CommentAdapter(this, false, mCommentJson.postJson , getClass().getSimpleName());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                getListComment(null);
            }

            @Override
            public void onLoadMore() {
                // Load-more only sends a request once a previous response has supplied a cursor.
                if (!TextUtils.isEmpty(LastId)) {
                    getListComment(LastId);
                }
            }
        });


        // The comment and the marker appear at once, before any network response. The first page
        // then follows.
        List<CommentJson> list = new ArrayList<>();
        addHeader(list);
        adapter.setData(list);
        getListComment(null);
        initListener();
        // Sets the empty text and the hint that addresses the comment's author.
        revertData();
    }

    private void initListener() {
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch carry on to other handlers after the keyboard is
                // hidden.
                UIUtils.hideSoftInput(CommentDetailActivity.this);
                return false;
            }
        });

        // The send button starts disabled and is enabled only by the text watcher below.
        tv_send.setSelected(false);
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or text over 500 characters enables send only if images are picked.
                // For example, 600 characters with one image enables it and 600 characters with
                // none disables it. filldata still rejects both the empty case and the over-500
                // case.
                if (s.toString().length() == 0 || s.toString().length() > 500) {
                    if (comment_add_view.getSelectedItems().isEmpty()) {
                        tv_send.setSelected(false);
                    } else {
                        tv_send.setSelected(true);
                    }
                } else {
                    tv_send.setSelected(true);
                }

                // The counter counts untrimmed text, so "   " shows 3/500 and enables send, but
                // filldata trims that to empty and refuses it.
                int length = et_comment.getText().toString().length();
                tv_text_count.setText(length+"/500");
                // Shows, for example, "512/500" in CR_1. Exactly 500 characters stays CT_3.
                if (length > 500) {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CR_1));
                } else {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
                }
            }
        });
        initKeyBoardListener();

        titleView.setRightClickListener(this);
    }

    @Override
    @OnClick({ R.id.iv_right, R.id.tv_comment, R.id.ll_retweet, R.id.ll_edit, R.id.tv_send, R.id.refreshlayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                showBottom();
                break;
            case R.id.refreshlayout:
            // Tapping the list or the edit bar closes the keyboard, and the layout listener then
            // swaps the bars back.
            case R.id.ll_edit:
                UIUtils.hideSoftInput(this);
                break;
            case R.id.tv_comment:
                showSoftInput();
                break;
            case R.id.ll_retweet:
                // Only toggles the selected state of the retweet icon.
                if (iv_retweet.isSelected()) {
                    iv_retweet.setSelected(false);
                } else {
                    iv_retweet.setSelected(true);
                }
                break;
            case R.id.tv_send:
                // A disabled button does nothing, and filldata repeats the length checks on
                // trimmed text.
                if (!tv_send.isSelected()) return;
                filldata();
                break;
        }
    }

    /**
     * A null last_id asks for the first page, and a set one asks for the page after that cursor.
     */
    private void getListComment(String last_id) {
        replyApi.listSub(1, mCommentJson.id, last_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CommentDataJson>(this , false , true) {
                    @Override
                    public void onNext(CommentDataJson result) {
                        // finishRefresh runs for both refresh and load-more responses, so either
                        // spinner stops.
                        refreshLayout.finishRefresh();
                        // A null body counts as an empty page, and its unset more flag then ends
                        // paging.
                        if (result == null) {
                            result = new CommentDataJson();
                        }
                        if (TextUtils.isEmpty(last_id)) {
                            // A non-empty first page gets the two header rows again and replaces
                            // the list. An empty first page leaves the current rows as they are.
                            if (!ListUtils.isEmpty(result.list)) {
                                addHeader(result.list);
                                adapter.setData(result.list);
                            }
                        } else {
                            if (!ListUtils.isEmpty(result.list)) {
                                // The new page is checked against the rows already shown before it
                                // is appended.
                                DataUtils.removeCommentDup(adapter.getData(), result.list);
                                adapter.addData(result.list);
                            }
                        }
                        if (!result.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // A page without last_id keeps the earlier cursor.
                        if (!TextUtils.isEmpty(result.last_id)) {
                            LastId = result.last_id;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmoreWithError();
                        // Server error code 8 shows the reply-does-not-exist message in the
                        // inherited empty view before the base handler runs.
                        if (e instanceof ClientErrorException && ((ClientErrorException) e).errCode() == 8) {
                            empty_view.showEmpty(getString(R.string.reply_does_not_exist));
                        }
                        super.onError(e);
                    }
                });
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    private void addHeader(List<CommentJson> list) {
        // The marker only needs its type. Both inserts go at index 0, so the marker lands first
        // and mCommentJson is then pushed in front of it, giving [comment, marker, ...replies].
        CommentJson commentJson = new CommentJson();
        commentJson.type = R.layout.item_comment_reply_all;
        list.add(0 , commentJson);
        list.add(0 , mCommentJson);
    }

    public void showBottom() {
        // Copy is always offered. Delete (109) is offered only when a logged-in user's id equals
        // the comment's mid, and report (108, in CR_1) is offered otherwise.
        List<SelectBottomSheet.OptionItem> list = new ArrayList<>();
        list.add(new SelectBottomSheet.OptionItem(getString(R.string.copy_text), 106));
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getAccount().getUserId() == mCommentJson.mid) {
            list.add(new SelectBottomSheet.OptionItem(getString(R.string.delete), 109));
        } else {
            list.add(new SelectBottomSheet.OptionItem(getString(R.string.report), 108 , R.color.CR_1));
        }
        SelectBottomSheet selectBottomSheet = new SelectBottomSheet(this, new BaseBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int id) {
                switch (id) {
                    case 106:
                        // Copies only this comment's text, not its replies.
                        CopyUtils.copyTxt(mCommentJson.text);
                        ToastUtil.showLENGTH_SHORT(R.string.copy_success , 1);
                        break;
                    case 108:
                        report();
                        break;
                    case 109:
                        delete();
                        break;
                }
            }
        });
        selectBottomSheet.addItems(list);
        selectBottomSheet.showOption();
    }

    private void delete() {
        // Deletion needs confirmation in the dialog. Cancel passes a null listener.
        new BHAlertDialog.Builder(this)
                .setMessage(R.string.determine_delete_comment)
                .setCancel(R.string.cancel , null)
                .setConfirm(R.string.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyApi.delete(mCommentJson.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(CommentDetailActivity.this , false , true) {
                                    @Override
                                    public void onNext(EmptyJson result) {
                                        ToastUtil.showLENGTH_SHORT(R.string.delete_success , 1);
                                        // After the server confirms, other screens are told
                                        // through EventBus using the comment's own position, and
                                        // then this screen closes.
                                        EventBus.getDefault().post(new DeleteCommentEvent(mCommentJson.position , mCommentJson, false));
                                        onBackPressed();
                                    }
                                });
                    }
                })
                .show();
    }

    private void report() {
        ReportModel.reportComment(this , mCommentJson.id);
    }

    /**
     * Works on trimmed text, so "  hi  " is sent as "hi". It stops with a toast when the result is
     * empty or longer than 500 characters.
     */
    @Override
    public void filldata() {
        final String comment = et_comment.getText().toString().trim();
        if(comment.length() == 0){
            ToastUtil.showLENGTH_SHORT(R.string.please_enter_comment);
            return;
        }
        if (comment.length() > 500) {
            ToastUtil.showLENGTH_SHORT(R.string.comment_content_cannot_exceed);
            return;
        }

        // A logged-out user is sent to login with code 3, and the captured text is sent only if
        // the login succeeds.
        if (!AccountManager.getInstance().isLogin()){
            LoginActivity.open(this , 3, new LoginSuccessCallback() {
                @Override
                public void loginSuccess() {
                    sendComment(comment);
                }
            });
        }else {
            sendComment(comment);
        }
    }

    @Override
    public void setReplyComment(CommentJson comment) {
        // A null argument keeps the current target. The hint changes only when the target has a
        // member.
        if (comment != null) {
            replyComment = comment;
            if (comment.member != null) {
                et_comment.setHint(getString(R.string.reply) + TBUtils.nickFormat(comment.member.nick));
            }
        }
    }

    @Override
    public void showSoftInput() {
        UIUtils.showSoftInput(et_comment , this);
    }

    private void sendComment(String comment) {
        long id;
        // Replies go to the chosen sub-reply if there is one, and to the opened comment otherwise.
        // The post id always comes from mCommentJson.
        if (replyComment != null) {
            id = replyComment.id;
        } else {
            id = mCommentJson.id;
        }
        // id is assigned in two branches, so it is copied to a single-assignment local that the
        // anonymous subscriber can read.
        long cid = id;
        replyApi.createReply(mCommentJson.postJson.id , comment , id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CommentJson>(this , true , true) {
                    @Override
                    public void onNext(CommentJson commentJson) {
                        // Clears parent_member only when the reply went to the opened comment
                        // itself. Replies to a sub-reply keep it.
                        if (cid == mCommentJson.id) {
                            commentJson.parent_member = null;
                        }
                        // The local copy stays in step without a reload: the list is created when
                        // missing, the new reply goes first and the count goes up by one.
                        if (mCommentJson.sub_replys == null) {
                            mCommentJson.sub_replys = new ArrayList<>();
                        }
                        mCommentJson.sub_replys.add(0 , commentJson);
                        mCommentJson.reply_child ++;

                        updatePost(commentJson.postJson);
                        // Index 2 is directly after the comment row and the marker row, which is
                        // also where the view scrolls.
                        adapter.insert(2 , commentJson);
                        UIUtils.hideSoftInput(CommentDetailActivity.this);
                        // Runs only on success, so a failed send keeps the typed text and the
                        // reply target.
                        revertData();
                        ToastUtil.showLENGTH_SHORT(R.string.successfully_released , 1);
                        refreshLayout.scrollToPosition(2);
                    }
                });
    }



    /**
     * Drops the reply target and the text. The hint names the comment's author, or falls back to
     * the generic hint when there is no member.
     */
    private void revertData() {
        replyComment = null;
        et_comment.setText("");
        if (mCommentJson.member != null) {
            et_comment.setHint(getString(R.string.reply_not) + TBUtils.nickFormat(mCommentJson.member.nick));
        } else {
            et_comment.setHint(R.string.comment_hint);
        }
    }

    private void initKeyBoardListener() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int screenHeight = root.getRootView().getHeight();
                // The covered height is the root height minus the bottom of the visible frame
                // minus the navigation bar. For example, 2340 − 1500 − 0 = 840 is above 300, so
                // the keyboard counts as open.
                int diffHeight = screenHeight - rect.bottom - UIUtils.getNavigationBarHeight(CommentDetailActivity.this);

                if (diffHeight > 300) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        ll_bottom.setVisibility(View.GONE);
                        ll_edit.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        // When the keyboard closes with no text and no images, the reply target
                        // resets, so the next reply goes to the opened comment.
                        if (et_comment.getText().toString().length() == 0 &&
                                comment_add_view.getSelectedItems().isEmpty()) {
                            revertData();
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeleteCommentEvent event) {
        // Acts only on comment events whose position is within the list and whose id matches the
        // row at that position, so events for other lists are ignored.
        if (event != null && event.isComment && adapter != null && event.position < adapter.getData().size() && event.commentJson.id == adapter.getData().get(event.position).id) {
            // Row 0 is the opened comment. Its deletion is passed on under the comment's own
            // position, and the screen closes.
            if (event.position == 0) {
                EventBus.getDefault().post(new DeleteCommentEvent(mCommentJson.position , mCommentJson, false));
                finish();
            } else {
                // Any other matching row is a reply: the count goes down and the row is removed.
                mCommentJson.reply_child--;
                adapter.remove(event.position);
            }
        }
    }

    private void resetComment() {
        mCommentJson.isShowLine = false;
        // With more than the two header rows, sub_replys is set to whatever adapter.getData
        // returns, header rows included.
        mCommentJson.sub_replys.clear();
        if (adapter.getData().size() > 2) {
            mCommentJson.sub_replys = adapter.getData();
        }
    }

    private void updatePost(PostJson postJson) {
        // A null post is ignored. Only these six counters and flags are copied onto the comment's
        // post.
        if (postJson != null) {
            mCommentJson.postJson.updown = postJson.updown;
            mCommentJson.postJson.up = postJson.up;
            mCommentJson.postJson.down = postJson.down;
            mCommentJson.postJson.share = postJson.share;
            mCommentJson.postJson.reply = postJson.reply;
            mCommentJson.postJson.favored = postJson.favored;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard reopens 60 ms after resume when the preview flag is set, or when the search
        // flag is set and the trimmed text is non-empty. Both flags are then cleared, so this
        // happens once per setting.
        if (isShowPreview || (isStartSearch && !TextUtils.isEmpty(et_comment.getText().toString().trim()))) {
            et_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput();
                }
            } ,60);
        }
        isShowPreview = false;
        isStartSearch = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
