/*
 * Loads a paged feed of posts into a pull-to-refresh list for an activity, and subclasses make the
 * request through fetchData. A refresh calls fetchData with null, and a load-more calls it with
 * the saved cursor. Subclasses hand the response to the subscriber from getProgressSubscriber,
 * whose onNext replaces or appends adapter rows and stores the next cursor in lastId. Post edits
 * from the event bus are kept as one pending update and applied in onResume, while deletions
 * remove the row at once and drop any pending update.
 */
package vip.mark.read.ui.post;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public abstract class BasePostActivity extends BaseActivity {
    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;
    /**
     * Cursor for the next page, taken from the last response's last_id; while it is null or empty,
     * a load-more gesture sends no request.
     */
    public String lastId;
    public PostOldAdapter adapter;
    public PostApi postApi = new PostApi();
    public boolean isShowAddFollow;
    /**
     * Pending edit, set by a matching UpdatePostEvent and cleared in onResume or by a matching
     * delete.
     */
    private PostJson updatePost;
    /**
     * Row index that the pending edit belongs to; it is only read while updatePost is non-null.
     */
    private int updatePostPosition;

    @Override
    protected void initViews() {
        adapter = new PostOldAdapter(this, label);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(null);
            }

            @Override
            public void onLoadMore() {
                if (!TextUtils.isEmpty(lastId)) {
                    fetchData(lastId);
                }
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
        // The first load runs only after the adapter exists, because setData reads the adapter's
        // data to decide whether to show the loading view.
        setData();
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    protected void setData() {
        if (NetUtils.checkNet(this)) {
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            // Passes the stored cursor rather than null, so a retry from the error view continues
            // from lastId; on the first load lastId is still null, so the first page is asked for.
            fetchData(lastId);
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            empty_view.showError();
        }
    }

    protected ProgressSubscriber<PostDataJson> getProgressSubscriber(final boolean isRefresh) {
        return new ProgressSubscriber<PostDataJson>(this, false, true) {
            @Override
            public void onNext(PostDataJson postDataJson) {
                if (postDataJson == null) {
                    // A null response is treated as an empty page, so the code below never has to
                    // check the page object itself for null.
                    postDataJson = new PostDataJson();
                }
                DataUtils.initPostData(postDataJson.list);
                // A refresh replaces every row and scrolls back to the top; a later page is first
                // filtered against the rows already shown and then appended, and an empty page
                // adds nothing.
                if (isRefresh) {
                    if (isShowAddFollow && !ListUtils.isEmpty(postDataJson.list)) {
                        for (PostJson postJson : postDataJson.list) {
                            postJson.isShowAddFollow = true;
                        }
                    }
                    adapter.setData(postDataJson.list);
                    refreshLayout.scrollToPosition(0);
                } else if (!ListUtils.isEmpty(postDataJson.list)) {
                    DataUtils.removeUplicates(adapter.getData(), postDataJson.list, isShowAddFollow);
                    adapter.addData(postDataJson.list);
                }

                // A false more flag marks the end of the feed, so the layout offers no further
                // load-more.
                if (!postDataJson.more) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Overwritten on every successful page, even with a null last_id, which then
                // blocks later load-more requests.
                lastId = postDataJson.last_id;
                showEmpty();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showError();
            }
        };
    }

    private void showEmpty() {
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    /**
     * Closes both the refresh and the load-more indicators; the error view replaces the list only
     * when no rows are loaded, so rows already shown stay visible.
     */
    private void showError() {
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePost(UpdatePostEvent updatePostEvent) {
        // Stale events are ignored: with 3 rows loaded, an event for position 3 returns here, and
        // an in-range position is used only if the row there still has the same id.
        if (updatePostEvent == null ||
                adapter == null ||
                updatePostEvent.position >= adapter.getData().size()) {
            return;
        }

        if (updatePostEvent.postJson.id == adapter.getData().get(updatePostEvent.position).id) {
            // The edit is only stored here, so a later matching event replaces an earlier one and
            // only the last is applied on resume.
            this.updatePost = updatePostEvent.postJson;
            this.updatePostPosition = updatePostEvent.position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updatePost != null) {
            updatePost();
            // Cleared after it is applied, so a later resume does not apply the same edit again.
            updatePost = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(DeletePostEvent event) {
        if (event == null ||
                adapter == null ||
                event.position >= adapter.getData().size()) {
            return;
        }

        if (event.postId == adapter.getData().get(event.position).id) {
            // Any pending edit is dropped because the removal shifts row positions, so its stored
            // index could point at another post.
            updatePost = null;
            adapter.remove(event.position);
        }
    }

    private void updatePost() {
        // The bound is checked again because a refresh may have replaced the rows since the edit
        // was stored.
        if (updatePostPosition < adapter.getData().size()) {
            PostJson postJson = adapter.getData().get(updatePostPosition);
            // Copies the edited values into the existing row object, prepares it again, then
            // redraws only that row.
            DataUtils.updatePost(postJson, updatePost);
            DataUtils.initPostData(postJson, false);
            adapter.refreshData(postJson, updatePostPosition);
        }
    }

    /**
     * The refresh listener passes null for the first page and lastId for the next one; the
     * response is expected to reach getProgressSubscriber with a matching isRefresh.
     */
    protected abstract void fetchData(String lastId);

}
