/*
 * Loads a paged feed of posts into a pull-to-refresh list for a fragment, and subclasses supply
 * the request through fetchData and extra setup through initViews. onViewCreated builds the
 * adapter, wires refresh and load-more, runs initViews and then starts the first load. Each
 * response goes through the subscriber from getProgressSubscriber, which keeps the page in
 * postDataJson, passes its list to the updateData hook, then replaces or appends adapter rows.
 * Edits from UpdatePostEvent wait until onResume, while a DeletePostEvent removes its row at once
 * and updates the empty view.
 */
package vip.mark.read.ui.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public abstract class BasePostFragment extends BaseFragment {

    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;

    /**
     * Cursor for the next page, overwritten by each successful response; while it is empty, a
     * load-more gesture ends with an error instead of a request.
     */
    protected String lastId;
    protected PostOldAdapter adapter;
    /**
     * Most recent page as received, with a null response already swapped for an empty page;
     * subclasses can read it after each load.
     */
    public PostDataJson postDataJson;
    public boolean isShowAddFollow;
    private int updatePostPosition;
    /**
     * Pending edit that waits for the next onResume; a matching delete clears it.
     */
    public PostJson updatePost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PostOldAdapter(getContext(), label);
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
                } else {
                    // No request is sent, so both indicators are closed here; otherwise the
                    // load-more spinner would stay open.
                    refreshLayout.finishLoadmoreWithError();
                    refreshLayout.finishRefresh();
                }
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
        // initViews runs before setData, so subclass setup is in place before the first request
        // starts.
        initViews();
        setData();
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied here rather than when the event arrives, and cleared afterwards so a second
        // resume does not apply it again.
        if (updatePost != null) {
            updatePost();
            updatePost = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePost(UpdatePostEvent updatePostEvent) {
        if (updatePostEvent == null ||
                adapter == null ||
                updatePostEvent.position >= adapter.getData().size()) {
            return;
        }

        // Stale events are ignored: with 5 rows, an event for position 5 returns above, and
        // position 2 is used only if row 2 still has the event's id.
        if (updatePostEvent.postJson.id == adapter.getData().get(updatePostEvent.position).id) {
            this.updatePost = updatePostEvent.postJson;
            this.updatePostPosition = updatePostEvent.position;
        }
    }

    private void updatePost() {
        // The bound is checked again because a refresh may have shrunk the list since the edit was
        // stored.
        if (updatePostPosition < adapter.getData().size()) {
            PostJson postJson = adapter.getData().get(updatePostPosition);
            // Merges the edit into the existing row object, prepares it again, then redraws that
            // single row.
            DataUtils.updatePost(postJson, updatePost);
            DataUtils.initPostData(postJson, false);
            adapter.refreshData(postJson, updatePostPosition);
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
            // Removing a row shifts later positions, so a pending edit's stored index could point
            // at another post and is dropped.
            updatePost = null;
            adapter.remove(event.position);
            // Needed here because removing the only row leaves the list empty, and then the empty
            // view must appear.
            showEmpty();
        }
    }

    protected void setData() {
        if (NetUtils.checkNet(getContext())) {
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            // Always asks for the first page, whatever lastId holds, so a retry from the error
            // view reloads from the start.
            fetchData(null);
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            // Without a network the indicators are closed, and the error view with its retry click
            // appears only when no rows are loaded.
            showError();
        }
    }

    protected void showEmpty() {
        refreshLayout.finishRefresh();
        // Ends only the refresh indicator; the load-more indicator is settled separately in
        // onNext.
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    protected void showError() {
        // Closes both indicators, because the failure may come from either a refresh or a
        // load-more.
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    protected ProgressSubscriber<PostDataJson> getProgressSubscriber(final boolean isRefresh) {
        return new ProgressSubscriber<PostDataJson>(getContext(), false, true) {
            @Override
            public void onNext(PostDataJson postDataJson) {
                if (postDataJson == null) {
                    postDataJson = new PostDataJson();
                }
                DataUtils.initPostData(postDataJson.list);
                // Stored before the hook runs, so a subclass reading postDataJson inside
                // updateData sees this same page.
                BasePostFragment.this.postDataJson = postDataJson;
                // The hook sees the list before isShowAddFollow marking and before duplicate
                // filtering, and on both refresh and load-more.
                updateData(postDataJson.list);
                if (isRefresh) {
                    if (isShowAddFollow && !ListUtils.isEmpty(postDataJson.list)) {
                        for (PostJson postJson : postDataJson.list) {
                            postJson.isShowAddFollow = true;
                        }
                    }
                    adapter.setData(postDataJson.list);
                    refreshLayout.scrollToPosition(0);
                } else if (!ListUtils.isEmpty(postDataJson.list)) {
                    // Rows already shown are filtered out of the new page before appending, with
                    // isShowAddFollow passed along.
                    DataUtils.removeUplicates(adapter.getData(), postDataJson.list, isShowAddFollow);
                    adapter.addData(postDataJson.list);
                }

                if (!postDataJson.more) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                lastId = postDataJson.last_id;
                // Only a refresh updates the empty view; a load-more page only adds to rows
                // already shown, so the empty state cannot change.
                if (isRefresh) {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showError();
            }
        };
    }

    // Hook for subclasses, called with each loaded page before it reaches the adapter.
    public void updateData(List<PostJson> data) {

    }

    /**
     * The refresh listener passes null for the first page and lastId for the next one; the
     * response is expected to reach getProgressSubscriber with a matching isRefresh.
     */
    protected abstract void fetchData(String lastId);

    /**
     * Called from onViewCreated after the adapter and listeners exist and before the first load.
     */
    protected abstract void initViews();

}
