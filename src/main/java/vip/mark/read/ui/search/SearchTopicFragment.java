/*
 * Shows topic search results for one keyword as a paged list, loading only when the fragment is on
 * screen and a new search is pending. search() stores the keyword and sets a pending flag.
 * initViews or setUserVisibleHint then calls setData, which checks the network and asks fetchData
 * for the first page. Each response replaces or extends the adapter's list, keeps the server's
 * offset for load-more, and adds a tell-us row when results are exhausted.
 */
package vip.mark.read.ui.search;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.utils.NetUtils;

public class SearchTopicFragment extends SearchBaseFragment {
    private SearchTopicAdapter adapter;
    private String key;
    /**
     * True while a search waits to be loaded; setData clears it once the request starts.
     */
    private boolean isRefresh;
    private TopicApi topicApi = new TopicApi();
    /**
     * Next page offset from the last response; 0 blocks load-more until a first page arrives.
     */
    private int offset;
    /**
     * Cleared at the start of setData so an older keyword's reply is dropped.
     */
    private CompositeSubscription compositeDisposable = new CompositeSubscription();

    public static SearchTopicFragment newInstance() {
        SearchTopicFragment fragment = new SearchTopicFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        adapter = new SearchTopicAdapter(getContext(), label);
        refreshLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.CL_2));
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (offset > 0) {
                    fetchData(offset);
                }
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
            }
        });
        // Runs a search that was requested before the views existed.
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
        // If hidden or detached, the pending flag defers the load to setUserVisibleHint or
        // initViews.
        if (getUserVisibleHint() && isAdded()) {
            setData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible loads a search that was requested while the tab was hidden.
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
                // Clearing the flag first stops visibility changes from repeating this search.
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

    private void fetchData(int offset) {
        Subscription subscription = topicApi.searchTopic(offset, key).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(getContext(), false, true) {
            @Override
            public void onNext(BaseDataJson<TopicJson> topicJsonBaseDataJson) {
                // Null body or list becomes empty so the paging logic below always has a list.
                if (topicJsonBaseDataJson == null) {
                    topicJsonBaseDataJson = new BaseDataJson<>();
                }
                if (topicJsonBaseDataJson.list == null) {
                    topicJsonBaseDataJson.list = new ArrayList<>();
                }

                // A first page (offset 0) replaces old results and scrolls to the top; later pages
                // append.
                if (offset <= 0) {
                    refreshLayout.scrollToPosition(0);
                    adapter.setData(topicJsonBaseDataJson.list);
                } else {
                    adapter.addData(topicJsonBaseDataJson.list);
                }
                // More false, or offset equal to total (e.g. 20 of 20), ends paging and appends a
                // row typed with the tell-us layout id, which the adapter turns into a
                // create-topic row.
                if (!topicJsonBaseDataJson.more || topicJsonBaseDataJson.offset == topicJsonBaseDataJson.total) {
                    refreshLayout.setEnableLoadMore(false);
                    TopicJson topicJson = new TopicJson();
                    topicJson.type = R.layout.item_topic_tell_us;
                    adapter.insertLast(topicJson);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                // Qualified because the parameter shadows the field; this stored value feeds the
                // next onLoadMore.
                SearchTopicFragment.this.offset = topicJsonBaseDataJson.offset;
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
     * A failed load-more keeps shown items; the error view appears only for an empty list.
     */
    private void showError() {
        refreshLayout.finishLoadmoreWithError();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

}
