/*
 * Shows a post and its comments in one vertical SmoothScrollView. PostDetailController builds the
 * post into fl_container, and comments fill a RecyclerView below it whose nested scrolling is off,
 * so only the outer view scrolls. Post and comment data may arrive before or after the views
 * exist; onRefresh parks comment data until initData creates the adapter. The scroll listener
 * fades the parent's tip, switches layer type near the end of the post and requests more comments
 * near the bottom, and onLoadMore appends that page. Main-thread EventBus events mark loading
 * complete and apply comment deletions and updates.
 */
package vip.mark.read.ui.post.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentDataJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.post.comment.CommentAdapter;
import vip.mark.read.ui.post.event.DeleteCommentEvent;
import vip.mark.read.ui.post.event.LoadCompleteEvent;
import vip.mark.read.ui.post.event.LoadCompleteProgressEvent;
import vip.mark.read.ui.post.event.UpdateComentEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.widget.SmoothScrollView;

public class PostDetailsFragment extends BasePostDetailsFragment {
    /**
     * Created in initData. It stays null until both post data and views exist, which is why the
     * scroll listener and onDestroy check it.
     */
    private PostDetailController controller;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.nestedScrollView)
    SmoothScrollView nestedScrollView;
    @BindView(R.id.fl_container)
    FrameLayout fl_container;

    private CommentAdapter adapter;
    /**
     * postHeight and commentHeight are scroll offsets saved by scrollToCommentAndPost, so repeated
     * calls toggle between the post and the comments. A commentHeight of zero means no comment
     * offset has been saved yet.
     */
    private int postHeight;
    private int commentHeight;
    private boolean mIsScroll;
    /**
     * Set once the first comment data is applied. Together with mIsLoadComplete it decides which
     * of the two arrivals triggers the first scroll to comments.
     */
    private boolean mIsLoadComment;
    private boolean mIsLoadComplete;
    private boolean isResetLoading;
    /**
     * True while a load-more request made by the scroll listener is outstanding. onLoadMore clears
     * it, so only one request runs at a time.
     */
    private boolean isLoadMore;

    public static PostDetailsFragment newInstance() {
        PostDetailsFragment fragment = new PostDetailsFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is null, so the layout_ attributes of the file's root element are ignored.
        View view = inflater.inflate(R.layout.fragment_post_detail, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initViews() {
        // The listener is set even without a post. initData runs here only if setPostJson already
        // supplied postJson; otherwise setPostJson calls it once the views are bound.
        initListener();
        if (postJson != null) {
            initData();
        }
    }

    @Override
    public void onRefresh(CommentDataJson commentDataJson) {
        // Before initData the adapter does not exist, so the data waits in commentDataJson and
        // initData applies it.
        if (adapter == null) {
            this.commentDataJson = commentDataJson;
        } else {
            setCommentDataJson(commentDataJson);
        }
    }

    /**
     * Needs the adapter. An empty list is swapped for a new one and the placeholder is shown. If
     * parent.reply is set, the list then becomes that one reply, and setCommentList replaces the
     * placeholder with it.
     */
    private void setCommentDataJson(CommentDataJson commentDataJson) {
        if (ListUtils.isEmpty(commentDataJson.list)) {
            commentDataJson.list = new ArrayList<>();
            setCommentEmpty();
            adapter.setEnableLoadMore(false);
        }
        // Scrolls only on the first comment load, and only after loading has completed with
        // parent.isFromRecommend set. Otherwise loadComplete scrolls when it arrives later.
        if (!mIsLoadComment && mIsLoadComplete && parent.isFromRecommend) {
            scrollToComment();
        }

        mIsLoadComment = true;
        if (parent.reply != null) {
            // Any copy of parent.reply already in the page is removed before the reply is put
            // first, so it is not shown twice.
            DataUtils.removeCommentDup(parent.reply, commentDataJson.list, R.layout.item_comment_post);
            commentDataJson.list.add(0, parent.reply);
        }
        if (commentDataJson.list.size() > 0) {
            setCommentList(commentDataJson.list);
        }
        // Load more stays on only when the response reports more, the list has rows and last_id is
        // non-empty.
        if (!commentDataJson.more || ListUtils.isEmpty(commentDataJson.list) || TextUtils.isEmpty(commentDataJson.last_id)) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.resetNoMoreData();
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void setPostJson(PostJson postJson) {
        super.setPostJson(postJson);
        if (recyclerview != null) {
            initData();
        }
    }

    @Override
    public void onLoadMore(CommentDataJson commentDataJson) {
        if (!ListUtils.isEmpty(commentDataJson.list)) {
            // Rows already in the adapter are removed from the new page before appending, so
            // overlapping pages do not repeat comments.
            DataUtils.removeCommentDup(adapter.getData(), commentDataJson.list, R.layout.item_comment_post);
            adapter.addData(commentDataJson.list);
        }

        if (!commentDataJson.more || ListUtils.isEmpty(commentDataJson.list) || TextUtils.isEmpty(commentDataJson.last_id)) {
            adapter.setEnableLoadMore(false);
            adapter.finishLoadMoreWithNoMoreData();
        } else {
            adapter.setEnableLoadMore(true);
        }
        // Cleared in both branches so the scroll listener can make the next request.
        isLoadMore = false;
    }

    private void initListener() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > UIUtils.dpToPx(51)) {
                    parent.showTip(0);
                } else if (scrollY < UIUtils.dpToPx(15)) {
                    parent.showTip(255);
                } else {
                    // Fades linearly between the two thresholds, with results above 255 capped. If
                    // dpToPx(36) is 108, scrollY 45 gives 300 - 106 + 61 = 255, scrollY 60 gives
                    // 300 - 141 + 61 = 220, and scrollY 153 gives 0.
                    int alpha = 300 - scrollY * 255 / UIUtils.dpToPx(36) + 61;
                    parent.showTip(alpha > 255 ? 255 : alpha);
                }
                // Clears mIsScroll once the user scrolls upward while still within the post area
                // above the bottom of fl_container.
                if (mIsScroll
                        && scrollY - oldScrollY < 0
                        && scrollY < fl_container.getHeight()) {
                    mIsScroll = false;
                }

                if (controller != null && controller.baseViewHolder != null) {
                    // end is the bottom of fl_container less llCommentTopPostHeight. Software
                    // rendering applies only within two fifths of a viewport above end: with
                    // fl_container 3000, llCommentTopPostHeight 100 and viewport 1500, that is
                    // scrollY between 2300 and 2900.
                    int end = fl_container.getHeight() - controller.baseViewHolder.llCommentTopPostHeight;
                    if (scrollY > end - nestedScrollView.getHeight() * 2 / 5 && scrollY < end) {
                        // Checked first, so setLayerType runs only when moving into or out of that
                        // window.
                        if (nestedScrollView.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                            nestedScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                    } else {
                        if (nestedScrollView.getLayerType() != View.LAYER_TYPE_NONE) {
                            nestedScrollView.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                }

                // The threshold is 25dp above the bottom of the content. A request is made only on
                // the scroll that crosses it, because an earlier offset already past it returns at
                // once.
                if (scrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() - UIUtils.dpToPx(25)) {
                    if (oldScrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() - UIUtils.dpToPx(25)) {
                        return;
                    }
                    //马上滚动到底部
                    if (!adapter.isEnableLoadMore() || adapter.isNoMoreData()) {
                        return;
                    }
                    if (isLoadMore) {
                        return;
                    }
                    isLoadMore = true;
                    parent.onLoadMore();
                } else {
                    // The first scroll above the threshold calls resetLoading, and isResetLoading
                    // makes later ones skip it.
                    if (isResetLoading) {
                        return;
                    } else {
                        adapter.resetLoading();
                        isResetLoading = true;
                    }
                }
            }
        });
    }

    public void initData() {
        // Builds the post into fl_container and creates a fresh adapter. The RecyclerView's nested
        // scrolling is disabled so the outer scroll view moves it as part of its content.
        controller = new PostDetailController(fl_container, postJson);
        adapter = new CommentAdapter(parent, true, postJson, getClass().getSimpleName());
        LinearLayoutManager manager = new LinearLayoutManager(parent);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        // Applies comment data parked by onRefresh, then drops it so it is not applied twice.
        if (commentDataJson != null) {
            setCommentDataJson(commentDataJson);
            commentDataJson = null;
        }
        controller.baseViewHolder.setPosition(parent.position);
    }

    @Override
    public void scrollToCommentAndPost() {
        // Posted so it runs after layout, when the fl_container height and scrollY are current.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                mIsScroll = true;
                // Example: fl_container 2000 and screen 1920 give a threshold of 2000 - 1152 =
                // 848. scrollY 900 counts as comments, so 900 is saved and the view returns to
                // postHeight; scrollY 300 saves postHeight and goes to the comments.
                if (nestedScrollView.getScrollY() > (fl_container.getHeight() - (UIUtils.getScreenHeight() * 3 / 5))) {
                    commentHeight = nestedScrollView.getScrollY();
                    nestedScrollView.smoothScoller(0, postHeight, false);
                } else {
                    postHeight = nestedScrollView.getScrollY();
                    if (commentHeight > 0) {
                        nestedScrollView.smoothScoller(0, commentHeight, true);
                    } else {
                        // With no saved comment offset, scrolls to 45dp above the end of the post.
                        // The keyboard opens when the only row is the empty placeholder.
                        nestedScrollView.smoothScoller(0, fl_container.getHeight() - UIUtils.dpToPx(45), true);
                        if (adapter.getData().size() == 1
                                && adapter.getData().get(0).type == R.layout.item_empty) {
                            parent.showSoftInput();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void scrollToComment() {
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Unlike scrollToCommentAndPost, jumps without animation to the same offset, after
                // hiding the empty view.
                hideEmpty();
                mIsScroll = true;
                nestedScrollView.scrollTo(0, fl_container.getHeight() - UIUtils.dpToPx(45));
                if (adapter.getData().size() == 1
                        && adapter.getData().get(0).type == R.layout.item_empty) {
                    parent.showSoftInput();
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Ignored until loading is marked complete.
        if (mIsLoadComplete) {
            nestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.smoothScoller(0, 0, false);
                }
            });
        }
    }

    @Override
    public void updateComment(int index, CommentJson commentJson) {
        // Replaces the row only when the ids match, so a stale index cannot overwrite another
        // comment. The index must lie within the list, since it is not checked here.
        if (commentJson.id == adapter.getData().get(index).id) {
            adapter.refreshData(commentJson, index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadComplete(LoadCompleteEvent event) {
        // Handles only the first event. If comments have already arrived, this is the later
        // arrival and it scrolls to them; otherwise setCommentDataJson scrolls when they come.
        if (mIsLoadComplete) {
            return;
        }
        if (mIsLoadComment) {
            if (mIsLoadComment) {
                scrollToComment();
            }
        }
        mIsLoadComplete = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadCompleteProgressEvent(LoadCompleteProgressEvent event) {
        if (mIsLoadComplete) {
            return;
        }
        // When parent.isFromRecommend is false, this event completes loading without scrolling, so
        // a later LoadCompleteEvent returns early.
        if (!parent.isFromRecommend) {
            hideEmpty();
            mIsLoadComplete = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteComment(DeleteCommentEvent deleteCommentEvent) {
        // Acts only when isComment is false and the position and id still match the adapter row.
        if (deleteCommentEvent != null && !deleteCommentEvent.isComment && adapter != null
                && deleteCommentEvent.position < adapter.getData().size() && deleteCommentEvent.commentJson.id == adapter.getData().get(deleteCommentEvent.position).id) {
            // The reply count drops by the comment plus its reply_child. For example, a count of
            // 10 and a comment with 3 children gives 6.
            postJson.reply--;
            postJson.reply -= adapter.getData().get(deleteCommentEvent.position).reply_child;
            adapter.remove(deleteCommentEvent.position);
            parent.setBottomData();
            if (adapter.getData().size() < 1) {
                setCommentEmpty();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateComent(UpdateComentEvent event) {
        if (event != null && adapter != null && event.position < adapter.getData().size()) {
            // An update carrying a postJson replaces the fragment's post before the parent's
            // bottom data is refreshed.
            if (event.commentJson.postJson != null) {
                postJson = event.commentJson.postJson;
                parent.setBottomData();
            }
            updateComment(event.position, event.commentJson);
        }
    }

    @Override
    public void setCommentList(List<CommentJson> commentJsons) {
        // Tags each row with the comment layout type, which the other methods compare against
        // item_empty to tell comments from the placeholder.
        for (CommentJson commentJson : commentJsons) {
            commentJson.type = R.layout.item_comment_post;
        }
        adapter.setData(commentJsons);
    }

    @Override
    public void sendComment(CommentJson commentJson, long commentId) {
        // A commentId of zero or less adds a top-level comment. A positive one adds a reply under
        // parent.replyComment.
        if (commentId <= 0) {
            commentJson.type = R.layout.item_comment_post;
            // When the placeholder is the only row, the whole list is replaced so the placeholder
            // disappears. Otherwise the new comment is inserted first.
            if (adapter.getData().size() == 1 && adapter.getData().get(0).type == R.layout.item_empty) {
                List<CommentJson> commentJsons = new ArrayList<>();
                commentJsons.add(commentJson);
                setCommentList(commentJsons);
            } else {
                adapter.insert(0, commentJson);
            }
            if (commentJson.member == null || parent.replyComment == null) {
                scrollToComment();
            }
        } else {
            if (parent.replyComment != null) {
                // Creates sub_replys on first use, prepends the reply and increments reply_child,
                // then redraws the parent comment at the position it carries.
                if (parent.replyComment.sub_replys == null) {
                    parent.replyComment.sub_replys = new ArrayList<>();
                }
                parent.replyComment.sub_replys.add(0, commentJson);
                parent.replyComment.reply_child++;
                updateComment(parent.replyComment.position, parent.replyComment);
            }
        }
    }

    /**
     * The empty state is a single CommentJson of type item_empty. The size-one checks elsewhere
     * rely on this shape.
     */
    private void setCommentEmpty() {
        List<CommentJson> commentJsons = new ArrayList<>();
        CommentJson commentJson = new CommentJson();
        commentJson.type = R.layout.item_empty;
        commentJsons.add(commentJson);
        adapter.setData(commentJsons);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // controller only exists once the post data has been bound
        if (controller != null) {
            controller.onDestory();
        }
    }

    @Override
    public void onPause() {
        // Saves browsing history on every pause that has a post, before super.onPause runs.
        if (postJson != null) DataUtils.saveBrowsingHistory(postJson);
        super.onPause();
    }
}
