/*
 * Shows one post's detail screen: an author header, a RichWebViewFragment body in the container, a
 * bottom bar with like, favorite and comment counts, and a comment editor that replaces the bottom
 * bar while the keyboard is up. getData loads either the post by id or, when a reply id is given,
 * the reply with its embedded post. It also loads the first comment page and this post's
 * browsing-history entry, and hands results to the fragment through setPostJson, onRefresh and
 * onLoadMore. mPostJson is the shared state: network successes and EventBus events change it, then
 * setBottomData, setUpdown and setFollow redraw the views, and updatePost rebroadcasts a copy to
 * the list row at position. initViews runs initListener and initFrg before getData, so the
 * fragment normally exists when responses arrive.
 */
package vip.mark.read.ui.post.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import io.valhead.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.event.UpdateFavoredEvent;
import vip.mark.read.event.UpdateUserFollowEvent;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.img.ImageJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentDataJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.network.exception.ClientErrorException;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.auth.LoginSuccessCallback;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.mediabrowse.MediaBrowseActivity;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.callback.FilldataCallback;
import vip.mark.read.ui.post.callback.PhotoTextCallback;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.FlashSortEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.ui.post.event.UpdateUpDwonEvent;
import vip.mark.read.ui.topic.event.UpdateTagEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.utils.NumberUtils;
import vip.mark.read.utils.ShareUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.utils.TBUtils;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.LikePopupWindow;
import vip.mark.read.widget.PostCommentEditText;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.avatar.MiddleAvatarView;

public class PostDetailNewsActivity extends BaseActivity implements FilldataCallback, View.OnClickListener, PhotoTextCallback {
    @BindView(R.id.root)
    View root;
    @BindView(R.id.view_top_transparent)
    View view_top_transparent;
    @BindView(R.id.avatarView)
    MiddleAvatarView avatarView;
    @BindView(R.id.ll_edit)
    View ll_edit;
    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.et_comment)
    PostCommentEditText et_comment;
    @BindView(R.id.container)
    FrameLayout flContainer;

    /**
     * The current post, null until the intent or a network load supplies it. getPost and getReply
     * replace it as a whole; the other handlers change its fields in place. Methods such as
     * setBottomData, updateFavoredEvent and publish dereference it without a null check, so they
     * expect a post to be present already.
     */
    private PostJson mPostJson;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_follow)
    TextView tv_follow;
    @BindView(R.id.tv_comment_count)
    TextView tv_comment_count;
    @BindView(R.id.iv_collection)
    public ImageView iv_collection;
    @BindView(R.id.tv_like_count)
    TextView tv_like_count;
    @BindView(R.id.ll_top_suspension)
    LinearLayout ll_top_suspension;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.view_bg)
    View view_bg;

    @BindView(R.id.tv_label)
    FilletTextView tv_label;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    private ReplyApi replyApi = new ReplyApi();
    private PostApi postApi = new PostApi();
    private UserApi userApi = new UserApi();
    /**
     * Starts at -1. It comes from INTENT_POST_ID, then from the intent post's id, then from the
     * post loaded in getReply. While it is zero or below, comments are not listed or sent and the
     * post cannot be favorited or deleted.
     */
    public long postId;
    /**
     * Browsing-history entry for this post, taken from the index loaded in getData under the post
     * id as a string; it stays null if the index is empty or has no such key.
     */
    public HashMap<String, Integer> history;
    /**
     * Row index in the list that opened this screen, -1 when no open overload supplied it.
     * updatePost broadcasts UpdatePostEvent only when it is 0 or above, and postDelete sends it
     * with DeletePostEvent.
     */
    public int position;
    /**
     * A value above 0 makes getData load through getReply instead of getPost.
     */
    private long replyId;
    public boolean isFromRecommend;
    /**
     * Passed as the first argument of replyApi.list. flashSortEvent replaces it and reloads the
     * comments from the first page.
     */
    public int sortComment;//评论模式

    /**
     * The reply loaded by getReply. Its postJson is set to null once that post has been moved into
     * mPostJson.
     */
    public CommentJson reply;
    /**
     * Holds a first comment page that arrived while frg was null; initFrg hands it to the fragment
     * and clears it.
     */
    private CommentDataJson commentDataJson;
    /**
     * Paging cursor from the last comment page. onLoadMore only requests more while it is
     * non-empty.
     */
    public String commentLastId;
    /**
     * The comment being replied to, or null for a top-level comment. revertData clears it, and
     * sendComment sends its id as the parent.
     */
    public CommentJson replyComment;


    /**
     * No open overload here sets this extra, so fromPush stays false unless the launching intent
     * carries it; its only use is as the second argument of replyApi.getReply.
     */
    public static final String INTENT_FROM_PUSH = "from_push";
    public static final String INTENT_POST = "post";
    public static final String INTENT_IS_FROM_RECOMMEND = "isFromRecommend";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_REPLY_ID = "replyId";
    public static final String INTENT_POST_ID = "postID";
    /**
     * Body fragment, created in initFrg; it receives the post, comment pages and newly sent
     * comments.
     */
    private BasePostDetailsFragment frg;
    private boolean fromPush;

    /**
     * Without position or reply extras, initViews reads position and replyId as -1, so the post is
     * fetched through getPost and updatePost does not broadcast.
     */
    public static void open(Context context, PostJson postJson) {
        Intent intent = new Intent(context, PostDetailNewsActivity.class);
        intent.putExtra(INTENT_POST, postJson);
        context.startActivity(intent);
    }

    public static void open(Context context, PostJson postJson, boolean isFromRecommend, int position) {
        Intent intent = new Intent(context, PostDetailNewsActivity.class);
        intent.putExtra(INTENT_POST, postJson);
        intent.putExtra(INTENT_IS_FROM_RECOMMEND, isFromRecommend);
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * Opens by id alone, so mPostJson stays null until getPost or getReply returns. With replyId
     * at 0 or below, postID is used to fetch the post directly.
     */
    public static void open(Context context, long postID, boolean isFromRecommend, int position, long replyId) {
        Intent intent = new Intent(context, PostDetailNewsActivity.class);
        intent.putExtra(INTENT_POST_ID, postID);
        intent.putExtra(INTENT_IS_FROM_RECOMMEND, isFromRecommend);
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_REPLY_ID, replyId);
        context.startActivity(intent);
    }

    public static void open(Context context, PostJson postJson, boolean isFromRecommend, int position, long replyId) {
        Intent intent = new Intent(context, PostDetailNewsActivity.class);
        intent.putExtra(INTENT_POST, postJson);
        intent.putExtra(INTENT_IS_FROM_RECOMMEND, isFromRecommend);
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_REPLY_ID, replyId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The title's right button opens the same share dialog as iv_share and iv_right. A
        // successful share raises the local share count and pushes the post through updatePost.
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.showShareDialog(PostDetailNewsActivity.this, mPostJson, new ShareUtils.OnDeletePost() {
                    @Override
                    public void onDelete() {
                        postDelete();
                    }

                }, new ShareUtils.OnShareSuccess() {
                    @Override
                    public void onSuccess() {
                        mPostJson.share++;
                        updatePost(mPostJson);
                    }
                });
            }
        });
        // Missing extras fall back to null, false or -1. Those defaults select getPost, suppress
        // list broadcasts and leave postId unknown.
        mPostJson = getIntent().getParcelableExtra(INTENT_POST);
        isFromRecommend = getIntent().getBooleanExtra(INTENT_IS_FROM_RECOMMEND, false);
        position = getIntent().getIntExtra(INTENT_POSITION, -1);
        replyId = getIntent().getLongExtra(INTENT_REPLY_ID, -1);
        postId = getIntent().getLongExtra(INTENT_POST_ID, -1);
        fromPush = getIntent().getBooleanExtra(INTENT_FROM_PUSH, false);
        // When only a post object was passed, its id becomes postId. For example, open(ctx, post)
        // with post.id 42 gives postId 42 and replyId -1, so getPost(42) runs.
        if (postId <= 0&&mPostJson!=null) {
            postId = mPostJson.id;
        }
        // Listeners and the fragment come before getData, so network callbacks find frg set and
        // the editor already wired.
        initListener();
        initFrg();
        getData();

    }

    /**
     * Shows the dimming background and progress HUD, then starts the loads. The failure branches
     * in getPost and getReply hide these again; without network the error view is shown instead.
     */
    private void getData() {
        if (NetUtils.checkNet(this)) {
            view_bg.setVisibility(View.VISIBLE);
            SDProgressHUD.showProgressHUB(PostDetailNewsActivity.this);
            // A reply id takes priority: the reply response carries its post, so no separate post
            // request is made.
            if (replyId <= 0) {
                getPost();
            } else {
                getReply();
            }
            // With the post id already known, history and the first comment page load alongside
            // the post. When only a reply id was given, postId is still -1 here, and getReply
            // starts the comment load once it learns the id.
            if (postId > 0) {
                DataUtils.loadBrowsingHistoryIndex()
                        .subscribe(new Subscriber<HashMap<String, HashMap<String, Integer>>>() {
                            @Override
                            public void onNext(HashMap<String, HashMap<String, Integer>> stringHashMapHashMap) {
                                if (stringHashMapHashMap != null) {
                                    // The history index is keyed first by the post id as a string,
                                    // so a post with id 42 reads the entry under "42".
                                    history = stringHashMapHashMap.get(String.valueOf(postId));
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
                // A null last_id requests the first page, which getListComment delivers as a
                // refresh.
                getListComment(null);
            }
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            // Without a connection nothing is requested and the error view is shown; tapping it
            // runs getData again.
            empty_view.showError();
        }
        // Set on every call, so a retry always re-runs the full sequence, including the network
        // check.
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    private void initListener() {
        // Any touch on the root hides the keyboard. Returning false lets the touch continue to
        // child views and other handlers.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(PostDetailNewsActivity.this);
                return false;
            }
        });
        // Send starts disabled; its selected state is what the tv_send click checks before
        // sending.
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
                // Send is enabled for 1 to 500 characters of untrimmed text. Three spaces
                // therefore enable it, but filldata trims them to nothing and shows the "please
                // enter" toast instead of sending.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() <= 500) {
                    tv_send.setSelected(true);
                } else {
                    tv_send.setSelected(false);
                }
                // Counter shows for example "512/500" and switches to the CR_1 color above 500,
                // CT_3 otherwise.
                int length = et_comment.getText().toString().length();
                tv_text_count.setText(length + "/500");
                if (length > 500) {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CR_1));
                } else {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));

                }
            }
        });
        // Swaps the bottom bar and the editor as the keyboard opens and closes.
        initKeyBoardListener();
    }

    @Override
    @OnClick({R.id.iv_like, R.id.iv_share, R.id.iv_right, R.id.tv_send, R.id.view_comment, R.id.view_bg, R.id.tv_comment, R.id.iv_collection, R.id.ll_edit, R.id.tv_follow, R.id.tv_name, R.id.container, R.id.avatarView})
    public void onClick(View v) {
        // The switch runs only when FastClickUtils.isFastClick() returns true; any other tap is
        // dropped.
        if (FastClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.ll_edit:
                case R.id.container:
                    UIUtils.hideSoftInput(this);
                    break;
                case R.id.view_comment:
                    frg.scrollToCommentAndPost();
                    MobclickAgent.onEvent(PostDetailNewsActivity.this, "postDetailPageClickCommentBtn");
                    break;
                // Follows the text watcher's rule, so an empty or over-500 draft does nothing
                // here; filldata repeats the checks on trimmed text.
                case R.id.tv_send:
                    if (!tv_send.isSelected()) {
                        return;
                    }
                    filldata();
                    break;
                case R.id.tv_comment:
                    showSoftInput();
                    MobclickAgent.onEvent(PostDetailNewsActivity.this, "postDetailPageClickComment");
                    break;
                case R.id.iv_share:
                case R.id.iv_right:
                    // Nothing to share until a post has loaded.
                    if (mPostJson == null) {
                        return;
                    }
                    ShareUtils.showShareDialog(PostDetailNewsActivity.this, mPostJson, new ShareUtils.OnDeletePost() {
                        @Override
                        public void onDelete() {
                            postDelete();
                        }

                    }, new ShareUtils.OnShareSuccess() {
                        @Override
                        public void onSuccess() {
                            mPostJson.share++;
                            updatePost(mPostJson);
                        }
                    });
                    MobclickAgent.onEvent(PostDetailNewsActivity.this, "postDetailPageClickShare");
                    break;
                case R.id.iv_collection:
                    // Only logged-in users can favor; with no login, or before a post and id are
                    // known, the tap does nothing further.
                    if (AccountManager.getInstance().isLogin(this)) {
                        if (postId <= 0 || mPostJson == null) {
                            return;
                        }
                        // Sends the current favored state. The response is empty, so the new state
                        // is derived locally in onNext.
                        postApi.postFavor(postId, mPostJson.favored)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(this, false, true) {
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        // The toast reflects the state before the flip: favored
                                        // true shows "cancel collection success" and then sets
                                        // favored false.
                                        if (mPostJson.favored) {
                                            ToastUtil.showLENGTH_SHORT(R.string.cancel_collection_success, 1);
                                        } else {
                                            ToastUtil.showLENGTH_SHORT(R.string.collection_success, 1);
                                        }
                                        mPostJson.favored = !mPostJson.favored;
                                        updatePost(mPostJson);
                                    }
                                });
                        MobclickAgent.onEvent(PostDetailNewsActivity.this, "postDetailPageClickCollection");
                    }
                    break;
                case R.id.tv_follow:
                    // The analytics event is logged for any tap once a post is loaded, but
                    // userFollow runs only for a logged-in user.
                    if (mPostJson != null) {
                        if (AccountManager.getInstance().isLogin(PostDetailNewsActivity.this)) {
                            userFollow();
                        }
                        MobclickAgent.onEvent(PostDetailNewsActivity.this, "postDetailPageClickFollow");
                    }
                    break;
                case R.id.tv_name:
                case R.id.avatarView:
                    // Opens the author's page; needs both the post and its member.
                    if (mPostJson != null && mPostJson.member != null) {
                        MemberDetailActivity.open(this, mPostJson.member);
                        MobclickAgent.onEvent(this, "clickHome", label);
                    }
                    break;
                case R.id.iv_like:
                    if (mPostJson == null) {
                        return;
                    }
                    // A new popup is built on each tap and anchored to the bottom bar; its update
                    // callback redraws the like icon and count through setUpdown.
                    popupWindow = new LikePopupWindow(this, mPostJson);
                    popupWindow.setPosition(position);
                    popupWindow.setOnUpdateListener(new OnUpdateUpDwonListener() {
                        @Override
                        public void update() {
                            setUpdown();
                        }
                    });
                    popupWindow.show(ll_bottom);
                    MobclickAgent.onEvent(PostDetailNewsActivity.this, "postDetailPageClickLikeHate");
                    break;
            }
        }
    }

    /**
     * Time of the previous tap on the top bar, 0 after a double tap has fired.
     */
    long mLastTime = 0;


    @OnClick(R.id.ll_top_suspension)
    public void scllowTopClick(View v) {
        // Two taps within 300 ms scroll the body to the top, e.g. taps at 1000 and 1250 ms.
        // mLastTime is reset to 0 so a third quick tap starts a new pair instead of firing again.
        long l = System.currentTimeMillis();
        if (l - mLastTime < 300) {
            mLastTime = 0;
            if (frg != null && frg.isResumed())
                frg.scrollToTop();
        } else {
            mLastTime = l;
        }
    }

    /**
     * Lets the layout listener act only when the keyboard state changes, not on every layout pass.
     */
    private boolean keyboardVisible;

    private void initKeyBoardListener() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard height is estimated as root height minus the visible frame's bottom
                // minus the navigation bar. For example, 2000 - 1100 - 100 = 800, which is above
                // 300, so the keyboard counts as open.
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom - UIUtils.getNavigationBarHeight(PostDetailNewsActivity.this);
                // Measured in pixels. A gap of 300 or less counts as closed, so the bottom bar
                // returns.
                if (heightDifference > 300) { // 如果高度差超过一定范围，认为键盘弹出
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
                        // Closing the keyboard on an empty draft drops the reply target and
                        // restores the default hint; a non-empty draft keeps both.
                        if (et_comment.getText().toString().length() == 0)
                            revertData();
                    }
                }
            }
        });
    }

    @Override
    public void filldata() {
        // Validates the trimmed text; for example "  hi  " is sent as "hi", and 501 trimmed
        // characters show the length toast.
        final String comment = et_comment.getText().toString().trim();
        if (comment.length() == 0) {
            ToastUtil.showLENGTH_SHORT(R.string.please_enter_comment);
            return;
        } else if (comment.length() > 500) {
            ToastUtil.showLENGTH_SHORT(R.string.comment_content_cannot_exceed);
            return;
        }
        // Without a login, the login screen opens with request 3, and the comment is sent from the
        // login-success callback with the text captured here.
        if (!AccountManager.getInstance().isLogin()) {
            LoginActivity.open(this, 3, new LoginSuccessCallback() {
                @Override
                public void loginSuccess() {
                    sendComment(comment);
                }
            });
        } else {
            sendComment(comment);
        }
    }

    @Override
    public void setReplyComment(CommentJson commentJson) {
        // Null is ignored and the current target kept. The hint shows the reply label with the
        // nick formatted by TBUtils.nickFormat, but only when the comment has a member.
        if (commentJson != null) {
            replyComment = commentJson;
            if (commentJson.member != null) {
                et_comment.setHint(getString(R.string.reply) + TBUtils.nickFormat(commentJson.member.nick));
            }
        }
    }

    @Override
    public void showSoftInput() {
        UIUtils.showSoftInput(et_comment, this);
    }


    /**
     * Loads the post by id, fills the header and label, then hands the post to the fragment and
     * the bottom bar.
     */
    private void getPost() {
        postApi.postGet(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostJson>(this, false, true) {
                    @Override
                    public void onNext(PostJson postJson) {
                        if (postJson != null) {
                            if (mPostJson != null) {
                                // The fresh server object keeps the history of the post passed in
                                // the intent before it replaces mPostJson.
                                postJson.history = mPostJson.history;
                            }
                            mPostJson = postJson;
                            if (postJson != null) {
                                if (mPostJson.member != null) {
                                    setFollow();
                                    tv_time.setText(DateUtils.getTimeFormat(mPostJson.ct * 1000L));
                                    tv_name.setText(StringUtil.notNull(mPostJson.member.nick));
                                    avatarView.setUser(mPostJson.member);
                                }

                                // The source label needs member_source; without it the label is
                                // hidden.
                                if (postJson != null && postJson.member != null && postJson.member.member_source != null) {
                                    tv_label.setText(StringUtil.notNull(postJson.member.member_source.text));
                                    int color = Color.parseColor(postJson.member.member_source.color);
                                    // Inserting 26 or 33 after the hash turns #RRGGBB into
                                    // #AARRGGBB with alpha 0x26 (38 of 255, about 15%) for the
                                    // background and 0x33 (51, about 20%) for the border. The
                                    // source color must be six-digit #RRGGBB, since
                                    // Color.parseColor throws IllegalArgumentException on other
                                    // forms.
                                    int color_a4 = Color.parseColor(postJson.member.member_source.color.replace("#", "#26"));
                                    int color_5 = Color.parseColor(postJson.member.member_source.color.replace("#", "#33"));
                                    tv_label.setTextColor(color);
                                    tv_label.setBackgroundColor(color_a4);
                                    tv_label.setRadiusColor(color_5);
                                    tv_label.setVisibility(View.VISIBLE);
                                } else {
                                    tv_label.setVisibility(View.GONE);
                                }
                                // The fragment gets the post before updatePost redraws the bottom
                                // bar and notifies the list.
                                frg.setPostJson(postJson);
                                updatePost(mPostJson);
                            } else {
                                view_bg.setVisibility(View.GONE);
                                SDProgressHUD.dismiss(PostDetailNewsActivity.this);
                                empty_view.showError();
                            }

                        } else {
                            // A null body means the post is missing, shown as the "post does not
                            // exist" empty view rather than an error.
                            view_bg.setVisibility(View.GONE);
                            SDProgressHUD.dismiss(PostDetailNewsActivity.this);
                            empty_view.showEmpty(getString(R.string.post_does_not_exist));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view_bg.setVisibility(View.GONE);
                        SDProgressHUD.dismiss(PostDetailNewsActivity.this);
                        // Error code 7 from the server is treated as a missing post; any other
                        // error goes to the default handling and the retryable error view.
                        if (e instanceof ClientErrorException && ((ClientErrorException) e).errCode() == 7) {
                            empty_view.showEmpty(getString(R.string.post_does_not_exist));
                        } else {
                            super.onError(e);
                            empty_view.showError();
                        }
                    }
                });
    }

    /**
     * Loads a reply along with its post, so the screen can open from a reply id alone.
     */
    private void getReply() {
        replyApi.getReply(replyId, fromPush)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CommentJson>(this, false, true) {
                    @Override
                    public void onNext(CommentJson commentJson) {
                        // A reply without an embedded post cannot fill the screen, so it shows the
                        // error view.
                        if (commentJson != null && commentJson.postJson != null) {
                            reply = commentJson;
                            if (mPostJson != null) {
                                commentJson.postJson.history = mPostJson.history;
                            }
                            mPostJson = commentJson.postJson;
                            if (mPostJson.member != null) {
                                setFollow();
                                tv_time.setText(DateUtils.getTimeFormat(mPostJson.ct * 1000L));
                                tv_name.setText(StringUtil.notNull(mPostJson.member.nick));
                                avatarView.setUser(mPostJson.member);
                            }

                            if (mPostJson != null && mPostJson.member != null && mPostJson.member.member_source != null) {
                                tv_label.setText(StringUtil.notNull(mPostJson.member.member_source.text));
                                int color = Color.parseColor(mPostJson.member.member_source.color);
                                int color_a4 = Color.parseColor(mPostJson.member.member_source.color.replace("#", "#26"));
                                int color_5 = Color.parseColor(mPostJson.member.member_source.color.replace("#", "#33"));
                                tv_label.setTextColor(color);
                                tv_label.setBackgroundColor(color_a4);
                                tv_label.setRadiusColor(color_5);
                                tv_label.setVisibility(View.VISIBLE);
                            } else {
                                tv_label.setVisibility(View.GONE);
                            }
                            // When opened by reply id only, this is the first point where the post
                            // id is known, so the first comment page is requested here.
                            if (postId <= 0) {
                                postId = mPostJson.id;
                                getListComment(null);
                            }
                            frg.setPostJson(mPostJson);
                            updatePost(mPostJson);
                            // Detaches the post from the stored reply once mPostJson holds it.
                            reply.postJson = null;
                        } else {
                            view_bg.setVisibility(View.GONE);
                            SDProgressHUD.dismiss(PostDetailNewsActivity.this);
                            empty_view.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view_bg.setVisibility(View.GONE);
                        SDProgressHUD.dismiss(PostDetailNewsActivity.this);
                        if (e instanceof ClientErrorException && ((ClientErrorException) e).errCode() == 7) {
                            empty_view.showEmpty(getString(R.string.post_does_not_exist));
                        } else {
                            super.onError(e);
                            empty_view.showError();
                        }
                        super.onError(e);
                    }
                });
    }

    /**
     * A null or empty last_id loads the first page and replaces the list through onRefresh;
     * otherwise onLoadMore appends the page after that cursor.
     */
    public void getListComment(String last_id) {
        replyApi.list(sortComment, postId, last_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CommentDataJson>(this, false, true) {
                    @Override
                    public void onNext(CommentDataJson commentJson) {
                        // A null response is treated as an empty page, so the fragment still gets
                        // a callback.
                        if (commentJson == null) {
                            commentJson = new CommentDataJson();
                        }
                        // If the fragment does not exist yet, a first page is buffered for
                        // initFrg; a later page is dropped.
                        if (TextUtils.isEmpty(last_id)) {
                            if (frg != null) {
                                frg.onRefresh(commentJson);
                            } else {
                                PostDetailNewsActivity.this.commentDataJson = commentJson;
                            }
                        } else {
                            if (frg != null) {
                                frg.onLoadMore(commentJson);
                            }
                        }
                        // The cursor advances only on success. An empty last_id ends paging in
                        // onLoadMore.
                        commentLastId = commentJson.last_id;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure delivers an empty page in place of the missing one, following
                        // the same routing as onNext; commentLastId is left unchanged.
                        CommentDataJson commentJson = new CommentDataJson();

                        if (!TextUtils.isEmpty(last_id)) {
                            if (frg != null) {
                                frg.onLoadMore(commentJson);
                            }
                        } else if (frg != null) {
                            frg.onRefresh(commentJson);
                        } else {
                            PostDetailNewsActivity.this.commentDataJson = commentJson;
                        }
                        super.onError(e);
                    }
                });
    }


    /**
     * Posts a comment on postId, as a reply to replyComment when one is set, and does nothing
     * while the post id is unknown.
     */
    private void sendComment(final String content) {
        if (postId <= 0) {
            return;
        }
        // -1 marks a top-level comment; otherwise the parent comment's id is sent.
        long commentId = -1;
        if (replyComment != null) {
            commentId = replyComment.id;
        }
        // Copied into a final local so the anonymous subscriber can pass it to the fragment.
        final long finalCid = commentId;
        replyApi.createReply(postId, content, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CommentJson>(this, true, true) {
                    @Override
                    public void onNext(CommentJson commentJson) {
                        // On success the fragment inserts the comment under finalCid, the editor
                        // is cleared and reset, and the local reply count goes up by one and is
                        // redrawn.
                        frg.sendComment(commentJson, finalCid);
                        UIUtils.hideSoftInput(PostDetailNewsActivity.this);
                        revertData();
                        mPostJson.reply++;
                        setBottomData();
                        ToastUtil.showLENGTH_SHORT(R.string.successfully_released, 1);
                    }
                });
    }

    /**
     * Clears the reply target, the draft and the reply hint. Clearing the text also runs the text
     * watcher, which disables send.
     */
    private void revertData() {
        replyComment = null;
        et_comment.setText("");
        et_comment.setHint(R.string.comment_hint);
    }

    /**
     * Draws the like icon and count from mPostJson. A logged-out user always sees the neutral
     * state because updown_type is forced to 0.
     */
    private void setUpdown() {
        if (!AccountManager.getInstance().isLogin()) {
            mPostJson.updown_type = 0;
        }
        // 1 shows the like icon and -1 the dislike icon in CR. Any other value, such as 0, shows
        // the neutral icon.
        switch (mPostJson.updown_type) {
            default:
                iv_like.setImageResource(R.mipmap.ic_post_updown);
                tv_like_count.setTextColor(ContextCompat.getColor(this, R.color.CM));
                break;
            case 1:
                iv_like.setImageResource(R.mipmap.ic_post_updown_like);
                tv_like_count.setTextColor(ContextCompat.getColor(this, R.color.CM));
                break;
            case -1:
                iv_like.setImageResource(R.mipmap.ic_post_updown_dislike);
                tv_like_count.setTextColor(ContextCompat.getColor(this, R.color.CR));
                break;
        }
        // A net score of 0 hides the count; any other value, including a negative one, is shown
        // through NumberUtils.getOneStepStr.
        if (mPostJson.updown == 0) {
            tv_like_count.setVisibility(View.GONE);
        } else {
            tv_like_count.setVisibility(View.VISIBLE);
            tv_like_count.setText(NumberUtils.getOneStepStr(mPostJson.updown, true));
        }
    }

    /**
     * A new sort mode reloads comments from the first page, and the result replaces the fragment's
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void flashSortEvent(FlashSortEvent flashSortEvent) {
        sortComment = flashSortEvent.sortComent;
        getListComment(null);
    }

    /**
     * Applies a favored change made elsewhere and redraws through updatePost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFavoredEvent(UpdateFavoredEvent updateFavoredEvent) {
        mPostJson.favored = updateFavoredEvent.isFavored;
        updatePost(mPostJson);
    }

    /**
     * Merges postJson into mPostJson, redraws the bottom bar, and when position is 0 or above
     * posts a separate PostJson filled from mPostJson to update that list row.
     */
    private void updatePost(PostJson postJson) {
        if (postJson != null) {
            DataUtils.updatePost(mPostJson, postJson);
            setBottomData();
            if (position >= 0) {
                PostJson uPostJson = new PostJson();
                DataUtils.updatePost(uPostJson, mPostJson);
                EventBus.getDefault().post(new UpdatePostEvent(position, uPostJson));
            }
        }
    }


    /**
     * Asks for confirmation before deleting. The delete request starts only from the dialog's
     * confirm button.
     */
    private void postDelete() {
        if (postId <= 0) {
            return;
        }
        new BHAlertDialog.Builder(PostDetailNewsActivity.this)
                .setMessage(R.string.determine_delete_post)
                .setCancel(R.string.cancel, null)
                .setConfirm(R.string.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postApi.postDelete(postId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(PostDetailNewsActivity.this, false, true) {
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        // After deletion, the list is told which row and id to
                                        // remove, then this screen closes.
                                        if (postId > 0) {
                                            EventBus.getDefault().post(new DeletePostEvent(position, postId));
                                        }
                                        finish();
                                    }
                                });
                    }
                })
                .show();
    }

    @Override
    protected View isNeedLec() {
        return ll_edit;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_news_detail;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @BindView(R.id.tv_text_count)
    TextView tv_text_count;
    LikePopupWindow popupWindow;

    /**
     * Hides the comment count at 0 or below, sets the favorite icon from favored, then redraws the
     * like state.
     */
    public void setBottomData() {

        if (mPostJson.reply <= 0) {
            tv_comment_count.setVisibility(View.GONE);
        } else {
            tv_comment_count.setVisibility(View.VISIBLE);
            tv_comment_count.setText(NumberUtils.getOneStepStr(mPostJson.reply, true));
        }
        iv_collection.setImageResource(mPostJson.favored ? R.mipmap.ic_bottom_collection_up : R.mipmap.ic_bottom_collection);
        setUpdown();
    }

    public void showTip(int condition) {

    }

    /**
     * Called to fetch the next comment page; it is a no-op once the cursor is empty.
     */
    public void onLoadMore() {
        if (!TextUtils.isEmpty(commentLastId)) {
            getListComment(commentLastId);
        }
    }

    /**
     * Creates the body fragment in the container; initViews calls this before any request starts.
     */
    private void initFrg() {
        LogUtils.e("TimeInit:" + (System.currentTimeMillis()));
        frg = RichWebViewFragment.newInstance();
        // commitAllowingStateLoss commits even if the activity state has already been saved, where
        // commit would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.container, frg).show(frg).commitAllowingStateLoss();
        // Hands over a first comment page that arrived before the fragment existed, then drops the
        // buffer so it is not applied twice.
        if (commentDataJson != null) {
            frg.onRefresh(commentDataJson);
            commentDataJson = null;
        }
    }

    /**
     * Vertical scroll offset subtracted from image rects in openMediaBrowse.
     */
    public int scrollY;
    /**
     * Images passed to the media browser. openMediaBrowse casts this to ArrayList, so it must hold
     * an ArrayList.
     */
    public List<ImageJson> imgs = new ArrayList<>();


    @Override
    public void openMediaBrowse(int current) {
        MediaBrowseActivity.open(this, (ArrayList<ImageJson>) imgs, current);
    }

    @Override
    public void openMediaBrowse(int current, Rect rect) {
        // Shifts the caller's rect by the scroll offset in place, e.g. a rect with top 1200 and
        // scrollY 800 gets top 400.
        rect.top -= scrollY;
        rect.bottom -= scrollY;

        MediaBrowseActivity.open(this, (ArrayList<ImageJson>) imgs, current);
    }

    /**
     * Sends the author's current follow state plus their nick, source and wechat_id; the new state
     * is derived locally when the call succeeds.
     */
    private void userFollow() {
        userApi.userFollowMix(mPostJson.member.mid, mPostJson.member.is_followed, mPostJson.member.nick, mPostJson.member.source,
                mPostJson.member.wechat_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<MemberJson>(null, false, true) {
            @Override
            public void onNext(MemberJson userBean) {
                // Flips is_followed and adjusts fans by one, then broadcasts. onNext does not call
                // setFollow itself; the button is redrawn by handlers of UpdateUserFollowEvent,
                // such as updateFollow.
                MemberJson memberJson = mPostJson.member;
                memberJson.is_followed = !memberJson.is_followed;
                if (memberJson.is_followed) {
                    memberJson.fans++;
                } else {
                    memberJson.fans--;
                }
                EventBus.getDefault().post(new UpdateUserFollowEvent(memberJson.mid, memberJson.is_followed, memberJson.follows, memberJson.fans));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Hides the button on the user's own post and on an author already followed; it shows "follow"
     * only when not followed, with selected true in that case.
     */
    private void setFollow() {
        if (AccountManager.getInstance().isSelf(mPostJson.member.mid)) {
            tv_follow.setVisibility(View.GONE);
        } else {
            tv_follow.setSelected(!mPostJson.member.is_followed);
            if (mPostJson.member.is_followed) {
                tv_follow.setText(R.string.has_been_concerned);
                tv_follow.setVisibility(View.GONE);
            } else {
                tv_follow.setText(R.string.follow);
                tv_follow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignores events with mid 0 and events for other users; for this author it copies follow state
     * and counts, then redraws the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(UpdateUserFollowEvent event) {
        if (event.mid != 0 && mPostJson != null && mPostJson.member != null) {
            if (mPostJson.member.mid == event.mid) {
                mPostJson.member.is_followed = event.is_followed;
                mPostJson.member.fans = event.fans;
                mPostJson.member.follows = event.follows;
                setFollow();
            }
        }
    }

    /**
     * Copies vote counts and the user's vote type only when the event is for this post, then
     * redraws the like state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUpDwon(UpdateUpDwonEvent event) {
        if (event.postJson != null && event.postJson.id == mPostJson.id) {
            mPostJson.up = event.postJson.up;
            mPostJson.down = event.postJson.down;
            mPostJson.updown = event.postJson.updown;
            mPostJson.updown_type = event.postJson.updown_type;
            setUpdown();
        }
    }

    /**
     * A tag chosen elsewhere republishes this post's link under that topic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTagEvent(UpdateTagEvent event) {
        if (event != null && event.tagJson != null) {
            publish(event.tagJson);
        }
    }

    /**
     * Builds the request body: topic_ids is a one-element array holding the topic's id, included
     * only when a topic is given. link, desc, title and cover come from the current post.
     */
    protected void publish(TopicJson topicJson) {
        JSONObject jsonObject = new JSONObject();
        if (topicJson != null) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(topicJson.id);
            jsonObject.put("topic_ids", jsonArray);
        }

        jsonObject.put("link", mPostJson.share_url);
        jsonObject.put("desc", mPostJson.desc);
        jsonObject.put("title", mPostJson.title);
        jsonObject.put("cover", mPostJson.cover);

        // Only a success toast is shown; the returned post is not used here.
        postApi.createFromLink(jsonObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<PostJson>(PostDetailNewsActivity.this, true, true) {

            @Override
            public void onNext(PostJson postJson) {
                ToastUtil.showLENGTH_SHORT(R.string.share_success, 1);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }
}
