/*
 * Shows a post's rendered body and its comment list inside one vertical scroll view, with
 * PostDetailController filling fl_container and a CommentAdapter filling the RecyclerView below
 * it. Comment pages arrive through onRefresh and onLoadMore. If they come before the adapter
 * exists, the first page is held until initData builds the adapter. The scroll listener fades the
 * parent's tip, tracks parent.scrollY and asks the parent for the next page near the bottom.
 * EventBus load events decide whether to jump to the comments, restore a saved reading offset or
 * just hide the loading view, and onPause saves reading progress.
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

public class RichWebViewFragment extends BasePostDetailsFragment {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.nestedScrollView)
    SmoothScrollView nestedScrollView;
    @BindView(R.id.fl_container)
    FrameLayout fl_container;

    /**
     * Renders the post into fl_container; its baseViewHolder.llCommentTopPostHeight is subtracted
     * from the container height wherever the start of the comment area is computed.
     */
    private PostDetailController controller;
    /**
     * True while a page request started by the scroll listener is pending; onLoadMore clears it.
     */
    private boolean isLoadMore;
    private CommentAdapter adapter;

    /**
     * Keeps adapter.resetLoading from running again on later scroll events above the load-more
     * threshold.
     */
    private boolean isResetLoading;
    /**
     * Set once the first comment page has been applied; loadComplete and loadCompleteProgressEvent
     * use it to tell whether a jump to the comments can happen yet.
     */
    private boolean mIsLoadComment;
    /**
     * Set once load-event handling has finished, after which later load events are ignored.
     */
    private boolean mIsLoadComplete;
    private boolean mIsScroll;

    /**
     * Retry counters: isLoadNum for scrollToPost, isCommentLoadNum for scrollToComment. Each
     * allows 5 retries of 100 ms before scrolling anyway, and is reset to 0 once the scroll is
     * done.
     */
    private int isLoadNum;
    private int isCommentLoadNum;

    // scroll positions remembered when toggling between post and comments
    private int commentHeight;
    private int postHeight;

    public RichWebViewFragment() {
        //Required empty public constructor
    }

    public static RichWebViewFragment newInstance() {
        return new RichWebViewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_detail, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initViews() {
        initListener();
        controller = new PostDetailController(fl_container, postJson);
        if (postJson != null) {
            initData();
        }
    }

    /**
     * When comments arrive before initData has built the adapter, the page is stashed in
     * commentDataJson for initData to apply.
     */
    @Override
    public void onRefresh(CommentDataJson commentDataJson) {
        if (adapter == null) {
            this.commentDataJson = commentDataJson;
        } else {
            setCommentDataJson(commentDataJson);
        }
    }

    /**
     * An empty or missing list becomes a placeholder row and load-more is turned off. On the first
     * page, when the body has already loaded and the parent came from a recommendation, the view
     * jumps to the comments. parent.reply is pinned at index 0 after its duplicate is removed, so
     * with no other comments it replaces the placeholder. Load-more is enabled only when the
     * server reports more, the list is non-empty and last_id is set.
     */
    private void setCommentDataJson(CommentDataJson json) {
        CommentDataJson commentDataJson = json;
        if (ListUtils.isEmpty(commentDataJson.list)) {
            commentDataJson.list = new ArrayList<>();
            setCommentEmpty();
            adapter.setEnableLoadMore(false);
        }

        if (!mIsLoadComment && mIsLoadComplete && parent.isFromRecommend) {
            scrollToComment();
        }
        mIsLoadComment = true;
        if (parent.reply != null) {
            DataUtils.removeCommentDup(parent.reply, commentDataJson.list, R.layout.item_comment_post);
            commentDataJson.list.add(0, parent.reply);
        }
        if (commentDataJson.list.size() > 0) {
            setCommentList(commentDataJson.list);
        }
        if (commentDataJson.more && !ListUtils.isEmpty(commentDataJson.list) && !TextUtils.isEmpty(commentDataJson.last_id)) {

            adapter.resetNoMoreData();
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Rebuilds the comment views only once onCreateView has bound them; before that, initViews
     * calls initData itself.
     */
    @Override
    public void setPostJson(PostJson postJson) {
        super.setPostJson(postJson);
        if (recyclerview != null) {
            initData();
        }
    }

    /**
     * Comments already shown are dropped from the page before appending. Without more data, a
     * non-empty page or a last_id, the adapter is marked as having no more data so the listener
     * stops requesting.
     */
    @Override
    public void onLoadMore(CommentDataJson commentDataJson) {
        if (!ListUtils.isEmpty(commentDataJson.list)) {
            DataUtils.removeCommentDup(adapter.getData(), commentDataJson.list, R.layout.item_comment_post);
            adapter.addData(commentDataJson.list);
        }
        if (commentDataJson.more && !ListUtils.isEmpty(commentDataJson.list) && !TextUtils.isEmpty(commentDataJson.last_id)) {

            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
            adapter.finishLoadMoreWithNoMoreData();
        }
        isLoadMore = false;
    }

    private void initListener() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                parent.scrollY = scrollY;
                if (adapter == null) {
                    return;
                }
                // The tip alpha fades linearly from 255 at 15 dp to 0 at 51 dp: at scrollY of 33
                // dp, 255 * 33 / 36 is 233 and 361 - 233 gives 128. Values above 255 are capped.
                if (scrollY > UIUtils.dpToPx(51)) {
                    parent.showTip(0);
                } else if (scrollY < UIUtils.dpToPx(15)) {
                    parent.showTip(255);
                } else {
                    int num = (361 - (255 * scrollY / UIUtils.dpToPx(36)));
                    parent.showTip(num > 255 ? 255 : num);
                }
                int cahgeNum = scrollY - oldScrollY;
                if (mIsScroll && cahgeNum < 0 && scrollY < fl_container.getHeight()) {
                    mIsScroll = false;
                }
                // The zone starts 25 dp before the maximum scroll offset. A request goes out only
                // on the event that crosses into it, and only if the adapter still allows more and
                // none is pending, so resting at the bottom sends nothing further.
                if (scrollY >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() - UIUtils.dpToPx(25)) {
                    if (!(oldScrollY < (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() - UIUtils.dpToPx(25)))) {
                        return;
                    }
                    if (!adapter.isEnableLoadMore() || adapter.isNoMoreData()) {
                        return;
                    }
                    if (isLoadMore) {
                        return;
                    }
                    isLoadMore = true;
                    parent.onLoadMore();
                } else {
                    if (isResetLoading) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.resetLoading();
                    }
                    isResetLoading = true;
                }

            }
        });
    }

    /**
     * Builds a fresh adapter each run, whether called from initViews or setPostJson. Nested
     * scrolling is off on the RecyclerView so the outer scroll view does all scrolling. Its scroll
     * bar stays hidden until a progress of 100 arrives. A stashed first page is applied and then
     * dropped.
     */
    public void initData() {
        controller.refresh(postJson);
        nestedScrollView.setVerticalScrollBarEnabled(false);
        adapter = new CommentAdapter(parent, true, postJson, getClass().getSimpleName());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(parent);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        if (commentDataJson != null) {
            setCommentDataJson(commentDataJson);
            commentDataJson = null;
        }
        controller.baseViewHolder.setPosition(parent.position);
    }

    /**
     * Toggles between body and comments, posted so it runs after pending layout. If the current
     * offset lies within the body, it is saved in postHeight and the view scrolls to the saved
     * comment offset, or on first use to 45 dp before the end of fl_container. The keyboard opens
     * after the scroll duration when only the empty placeholder is listed. Otherwise the offset is
     * saved in commentHeight and the view scrolls back to postHeight.
     */
    @Override
    public void scrollToCommentAndPost() {
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                mIsScroll = true;
                int scrollY = nestedScrollView.getScrollY();
                int commentHeight = fl_container.getHeight() - controller.baseViewHolder.llCommentTopPostHeight;
                int postHeight = (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight() - UIUtils.dpToPx(30));

                if (scrollY <= commentHeight && scrollY <= postHeight) {
                    RichWebViewFragment.this.postHeight = nestedScrollView.getScrollY();
                    if (RichWebViewFragment.this.commentHeight > 0) {
                        nestedScrollView.smoothScoller(0, RichWebViewFragment.this.commentHeight, true);
                    } else {
                        nestedScrollView.smoothScoller(0, fl_container.getHeight() - UIUtils.dpToPx(45), true);
                        if (adapter.getData().size() == 1) {
                            if (adapter.getData().get(0).type == R.layout.item_empty) {
                                nestedScrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        parent.showSoftInput();
                                    }
                                }, nestedScrollView.duration);

                            }
                        }
                    }
                } else {
                    RichWebViewFragment.this.commentHeight = nestedScrollView.getScrollY();
                    nestedScrollView.smoothScoller(0, RichWebViewFragment.this.postHeight, false);
                }
            }
        });
    }

    /**
     * Target is 45 dp before the bottom of fl_container. While that is under 100 dp, as when the
     * body has no height yet, it retries through scrollToCommentRun every 100 ms up to 5 times. A
     * 0-height container gives a negative target and schedules a retry. With no comments listed,
     * the keyboard opens right away.
     */
    @Override
    public void scrollToComment() {
        if (parent != null) {
            int height = fl_container.getHeight();
            int visible = UIUtils.dpToPx(45);
            int commentHeight = height - visible;
            if (!(commentHeight < UIUtils.dpToPx(100) && isCommentLoadNum < 5)) {
                isCommentLoadNum = 0;
                hideEmpty();
                mIsScroll = true;
                nestedScrollView.scrollTo(0, commentHeight);
                if (adapter.getData().size() == 1) {
                    if (adapter.getData().get(0).type == R.layout.item_empty) {
                        parent.showSoftInput();
                    }
                }
            } else {
                fl_container.postDelayed(scrollToCommentRun, 100);
                isCommentLoadNum++;
            }
        }
    }

    /**
     * Ignored until load-event handling is done.
     */
    @Override
    public void scrollToTop() {
        if (mIsLoadComplete) {
            nestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.smoothScoller(0, 0, false);
                }
            });
        }
    }

    /**
     * The id check skips the refresh when the row at that position now holds a different comment.
     */
    @Override
    public void updateComment(int position, CommentJson commentJson) {
        if (commentJson.id == adapter.getData().get(position).id) {
            adapter.refreshData(commentJson, position);
        }
    }

    /**
     * For content_kind 2 outside recommendations, a saved history offset is restored, otherwise
     * the loading view is just hidden. From recommendations, progress 85 jumps to the comments if
     * loaded, else setCommentDataJson does it when they arrive. Other kinds only hide the loading
     * view outside recommendations, leaving the recommend case to loadComplete. The scroll bar
     * appears at progress 100 even after handling is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadCompleteProgressEvent(LoadCompleteProgressEvent event) {
        if (postJson == null) {
            return;
        }
        if (event.progress == 100) {
            nestedScrollView.setVerticalScrollBarEnabled(true);
        }

        if (mIsLoadComplete) {
            return;
        }
        if (postJson.content_kind == 2) {
            if (!parent.isFromRecommend && (parent.history == null || parent.history.get("history") == 0)) {
                hideEmpty();
                mIsLoadComplete = true;
            } else if (!parent.isFromRecommend) {
                // Reached only when parent.history is non-null with a non-zero value, which
                // scrollToPost reads.
                scrollToPost();
                mIsLoadComplete = true;
            } else if (event.progress == 85) {
                if (mIsLoadComment) {
                    scrollToComment();
                }
                mIsLoadComplete = true;
            }
        } else {
            if (!parent.isFromRecommend) {
                hideEmpty();
                mIsLoadComplete = true;
            }
        }
    }

    /**
     * Jumps to the comments only if they are already applied; otherwise setCommentDataJson does it
     * on the first page when the parent came from a recommendation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadComplete(LoadCompleteEvent event) {
        if (mIsLoadComplete) {
            return;
        }
        if (mIsLoadComment && mIsLoadComment) {
            scrollToComment();
        }
        mIsLoadComplete = true;
    }

    /**
     * Acts only when event.isComment is false; the bounds and id checks skip stale positions. The
     * post's reply count drops by the comment plus its child replies: 10 replies with a comment
     * carrying 3 leaves 6. An emptied list gets the placeholder row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteComment(DeleteCommentEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isComment) {
            if (adapter == null) {
                return;
            }
            if (event.position >= adapter.getData().size()) {
                return;
            }
            if (event.commentJson.id == adapter.getData().get(event.position).id) {
                postJson.reply--;
                postJson.reply = postJson.reply - adapter.getData().get(event.position).reply_child;
                adapter.remove(event.position);
                parent.setBottomData();
                if (adapter.getData().size() < 1) {
                    setCommentEmpty();
                }
            }
        }
    }

    /**
     * Adopts the post carried by the event, if any, and refreshes the bottom bar from it before
     * refreshing the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateComent(UpdateComentEvent event) {
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (event.position >= adapter.getData().size()) {
            return;
        }
        if (event.commentJson.postJson != null) {
            postJson = event.commentJson.postJson;
            parent.setBottomData();
        }
        updateComment(event.position, event.commentJson);
    }

    /**
     * Every row is retyped as a post comment before it replaces the adapter data.
     */
    @Override
    public void setCommentList(List<CommentJson> list) {
        for (CommentJson json : list) {
            json.type = R.layout.item_comment_post;
        }
        adapter.setData(list);
    }

    /**
     * An id of 0 or less adds a new comment: it replaces a lone empty placeholder or is inserted
     * first, then the view jumps to the comments. Otherwise it is prepended to
     * parent.replyComment's sub_replys, reply_child is incremented and that row is refreshed in
     * place.
     */
    @Override
    public void sendComment(CommentJson commentJson, long id) {
        if (id <= 0) {
            commentJson.type = R.layout.item_comment_post;
            if (adapter.getData().size() == 1) {
                if (adapter.getData().get(0).type == R.layout.item_empty) {
                    List<CommentJson> list = new ArrayList<>();
                    list.add(commentJson);
                    setCommentList(list);
                } else {
                    adapter.insert(0, commentJson);
                }
            } else {
                adapter.insert(0, commentJson);
            }
            scrollToComment();
        } else {
            if (parent.replyComment != null) {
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
     * The placeholder is a single row typed item_empty, which sendComment, scrollToComment and
     * scrollToCommentAndPost detect when it is the only row.
     */
    private void setCommentEmpty() {
        List<CommentJson> list = new ArrayList<>();
        CommentJson commentJson = new CommentJson();
        commentJson.type = R.layout.item_empty;
        list.add(commentJson);
        adapter.setData(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestory();
        }
    }

    /**
     * When fl_container exceeds the viewport by more than 90 dp, percent is the viewed share of
     * the area above the comments. With a 1000 px viewport, scrollY 500, 20 dp as 40 px, a 3000 px
     * container and a 200 px header: (1000 + 500 - 40) * 100 / (3000 - 200 - 40) is 52. Otherwise
     * percent is 100. For content_kind 2, history keeps the offset, capped at that height.
     */
    @Override
    public void onPause() {
        if (postJson != null) {
            int nestedScrollViewHeight = nestedScrollView.getHeight();
            int height = fl_container.getHeight() - nestedScrollViewHeight - UIUtils.dpToPx(90);
            if (height > 0) {
                percent = (nestedScrollViewHeight + parent.scrollY - UIUtils.dpToPx(20)) * 100 /
                        (fl_container.getHeight() - controller.baseViewHolder.llCommentTopPostHeight - UIUtils.dpToPx(20));
                if (postJson.content_kind == 2) postJson.history = (parent.scrollY < height ? parent.scrollY : height);
            } else {
                percent = 100;
            }
            percent = (percent <= 100 ? percent : 100);
            DataUtils.saveBrowsingHistory(postJson);
        }
        super.onPause();
    }

    /**
     * Cancels pending scrollToPost retries so none run after detach.
     */
    @Override
    public void onDetach() {
        fl_container.removeCallbacks(scrollToPostRun);
        super.onDetach();
    }

    private Runnable scrollToPostRun = new Runnable() {
        @Override
        public void run() {
            scrollToPost();
        }
    };

    /**
     * After 5 retries it restores the saved offset anyway, then hides the loading view.
     */
    public void scrollToPost() {
        if (parent != null) {
            int history = parent.history.get("history");
            // retry until the content is tall enough to restore the saved position
            if (!(history > (fl_container.getHeight() - controller.baseViewHolder.llCommentTopPostHeight - UIUtils.dpToPx(200)) && isLoadNum < 5)) {
                isLoadNum = 0;
                nestedScrollView.scrollTo(0, history);
                hideEmpty();
            } else {
                fl_container.postDelayed(scrollToPostRun, 100);
                isLoadNum++;
            }
        }
    }

    private Runnable scrollToCommentRun = new Runnable() {
        @Override
        public void run() {
            scrollToComment();
        }
    };
}
