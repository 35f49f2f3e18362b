/*
 * Shows post search results for one keyword as a paged list, loading only when the fragment is on
 * screen and a new search is pending. search() stores the keyword and sets a pending flag.
 * initViews or setUserVisibleHint then calls setData, which checks the network and asks fetchData
 * for the first page. Each response either replaces or extends the list, keeps the server's offset
 * for the next page, and adds a closing tell-us row when results run out. Post edits arriving as
 * events are held until onResume, while deletions are applied at once.
 */
package vip.mark.read.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import vip.mark.read.R;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public class SearchPostFragment extends SearchBaseFragment {
    private SearchPostAdapter adapter;
    /**
     * Current keyword; when empty, setData clears the list instead of querying.
     */
    private String key;
    /**
     * True while a search is waiting to be loaded; search sets it and setData clears it as the
     * request starts.
     */
    private boolean isRefresh;
    private PostApi postApi = new PostApi();
    /**
     * Next page offset taken from the last response; 0 means nothing is loaded yet, so load-more
     * is ignored.
     */
    private int offset;
    /**
     * Holds the request in flight; setData clears it first so a late reply for an older keyword
     * cannot land in the new list.
     */
    private CompositeSubscription compositeDisposable = new CompositeSubscription();

    public static SearchPostFragment newInstance() {
        SearchPostFragment fragment = new SearchPostFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        adapter = new SearchPostAdapter(getContext(), label);
        refreshLayout.setAdapter(adapter);
        // Pull-to-refresh is off, so onRefresh never needs to do anything; only load-more pages
        // are fetched here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Without a first page there is no offset to continue from.
                if (offset > 0) {
                    fetchData(offset);
                }
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the error view reruns the full first-page load.
                setData();
            }
        });
        // If search arrived before the views existed, the pending load is started here instead.
        if (getUserVisibleHint() && isRefresh) {
            setData();
        }
    }

    @Override
    public void search(String key, boolean isRefresh) {
        this.key = key;
        this.isRefresh = isRefresh;
        if (adapter != null) {
            adapter.setData(null);
        }
        // When hidden or not attached, isRefresh stays true and the load waits for
        // setUserVisibleHint or initViews.
        if (getUserVisibleHint() && isAdded()) {
            setData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Switching to this tab runs a search that was requested while the tab was hidden.
        if (isVisibleToUser && isAdded() && isRefresh) {
            setData();
        }
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    private void setData() {
        compositeDisposable.clear();
        if (!TextUtils.isEmpty(key)) {
            if (NetUtils.checkNet(getContext())) {
                // The flag is cleared before fetching so later visibility changes do not repeat
                // the same search.
                isRefresh = false;
                empty_view.showLoading();
                fetchData(0);
            } else {
                ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
                empty_view.showError();
            }
        } else {
            adapter.clear();
        }
    }

    /**
     * An offset of 0 asks for the first page and makes the callback replace the list rather than
     * append.
     */
    private void fetchData(int offset) {
        Subscription subscription = postApi.search(offset, key).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<PostDataJson>(getContext(), false, true) {
                    @Override
                    public void onNext(PostDataJson postDataJson) {
                        // Null body or list is normalized to an empty list so the steps below need
                        // no null checks.
                        if (postDataJson == null) {
                            postDataJson = new PostDataJson();
                        }
                        if (postDataJson.list == null) {
                            postDataJson.list = new ArrayList<>();
                        }
                        DataUtils.initPostData(postDataJson.list);
                        //搜索结果显示关注按钮
                        if (!ListUtils.isEmpty(postDataJson.list)) {
                            for (PostJson postJson : postDataJson.list) {
                                postJson.isShowAddFollow = true;
                            }
                        }
                        // A first page replaces any old results and scrolls back to the top.
                        if (offset <= 0) {
                            refreshLayout.scrollToPosition(0);
                            adapter.setData(postDataJson.list);
                        } else {
                            adapter.addData(postDataJson.list);
                        }
                        // Paging stops when the server says no more or its offset has reached
                        // total, e.g. offset 40 with total 40; a row whose type is the tell-us
                        // layout id is then appended.
                        if (!postDataJson.more || postDataJson.offset == postDataJson.total) {
                            refreshLayout.setEnableLoadMore(false);
                            PostJson postJson = new PostJson();
                            postJson.type = R.layout.item_tell_us;
                            adapter.insertLast(postJson);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // The parameter shadows the field, so the qualified name is needed to
                        // store the server's offset for the next load-more.
                        SearchPostFragment.this.offset = postDataJson.offset;
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError();
                    }
                });
        compositeDisposable.add(subscription);
    }

    private void showEmpty() {
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    /**
     * On a failed page the loaded items stay; the error view is shown only when the list is empty.
     */
    private void showError() {
        refreshLayout.finishLoadmoreWithError();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending edit is applied once, when returning to this screen, then dropped.
        if (updatePost != null) {
            updatePost();
            updatePost = null;
        }
    }

    //编辑独白
    private void updatePost() {
        // The list may have shrunk since the event, so an out-of-range position is ignored.
        if (updatePostPosition < adapter.getData().size()) {
            PostJson postJson = adapter.getData().get(updatePostPosition);
            DataUtils.updatePost(postJson, updatePost);
            DataUtils.initPostData(postJson, false);
            adapter.refreshData(postJson, updatePostPosition);
        }
    }

    /**
     * Edited post from the last matching event, waiting for onResume; null when nothing is
     * pending.
     */
    private PostJson updatePost;
    private int updatePostPosition;

    /**
     * Only records the edit, and only if the item at that position still has the same id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePost(UpdatePostEvent event) {
        if (event != null && adapter != null && event.position < adapter.getData().size()) {
            if (event.postJson.id == adapter.getData().get(event.position).id) {
                updatePost = event.postJson;
                updatePostPosition = event.position;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(DeletePostEvent event) {
        //删除独白
        if (event != null && adapter != null && event.position < adapter.getData().size()) {
            // Removal happens right away, and any pending edit is dropped so onResume cannot apply
            // it to a shifted position.
            if (event.postId == adapter.getData().get(event.position).id) {
                updatePost = null;
                adapter.remove(event.position);
            }
        }
    }

}
