/*
 * Runs the user search tab. search() stores the key and a pending-load flag. The first page loads
 * once the fragment is both added and visible, whether that point is reached in initViews, search
 * or setUserVisibleHint. setData cancels in-flight requests, checks the network and calls
 * fetchData. Each reply replaces or extends the SearchUserAdapter's list and keeps LastId for the
 * load-more listener. When the server reports no more pages, a tell-us row is appended and load
 * more is switched off. The empty or error view is then set from the adapter's contents.
 */
package vip.mark.read.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import vip.mark.read.R;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public class SearchUserFragment extends SearchBaseFragment {
    private UserApi userApi = new UserApi();
    /**
     * Holds the outstanding search requests. setData clears it, so a reply for an old key cannot
     * arrive after a new search starts.
     */
    private CompositeSubscription compositeDisposable = new CompositeSubscription();
    private SearchUserAdapter adapter;

    /**
     * This is the cursor from the latest reply. Load more runs only while it is non-empty.
     */
    private String LastId;
    /**
     * This is true while a first-page load is still owed for the current key. setData resets it
     * when the request starts, so later visibility changes do not reload.
     */
    private boolean isRefresh = true;
    private String key;

    @BindView(R.id.tv_support_search_for_any_public)
    TextView tv_support_search_for_any_public;

    public static SearchUserFragment newInstance() {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_user, null);
    }

    @Override
    protected void initViews() {
        adapter = new SearchUserAdapter(getContext(), label);
        refreshLayout.setAdapter(adapter);
        // Pull-to-refresh is off. New searches come in through search(), and further pages come
        // through onLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (!TextUtils.isEmpty(LastId)) {
                    fetchData(LastId);
                }
            }
        });


        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the error view retries from the first page with the current key.
                setData();
            }
        });
        // Loads here only if the tab is already visible and a search is pending. This covers a
        // search() call that arrived before the views existed.
        if (getUserVisibleHint() && isRefresh) {
            setData();
        }
    }

    @Override
    public void search(String key, boolean isRefresh) {
        this.key = key;
        this.isRefresh = isRefresh;
        if (adapter != null) {
            // Old results are dropped right away, even when the tab is hidden and the fetch waits
            // until it becomes visible.
            adapter.setData(null);
        }
        if (getUserVisibleHint() && isAdded()) {
            setData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
        if (isUserVisibleHint && isAdded()) {
            if (isRefresh) {
                setData();
            }
        }
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    private void setData() {
        compositeDisposable.clear();
        // An empty key clears the list and shows the hint text instead of sending a query.
        if (!TextUtils.isEmpty(key)) {
            if (NetUtils.checkNet(getContext())) {
                isRefresh = false;
                tv_support_search_for_any_public.setVisibility(View.GONE);
                empty_view.showLoading();
                // A null cursor asks for the first page.
                fetchData(null);
            } else {
                ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
                empty_view.showError();
            }
        } else {
            adapter.clear();
            tv_support_search_for_any_public.setVisibility(View.VISIBLE);
        }
    }

    private void fetchData(final String last_id) {
        Subscription subscription = userApi.searchUserMix(last_id, key).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<BaseDataJson<MemberJson>>(null, false, true) {
                    @Override
                    public void onNext(BaseDataJson<MemberJson> json) {
                        if (json == null) {
                            json = new BaseDataJson<>();
                        }
                        if (json.list == null) {
                            json.list = new ArrayList<>();
                        }
                        // An empty cursor marks a first-page reply. A non-empty first page
                        // replaces the list and scrolls to the top. Later pages are appended.
                        if (TextUtils.isEmpty(last_id)) {
                            if (!ListUtils.isEmpty(json.list)) {
                                refreshLayout.scrollToPosition(0);
                                adapter.setData(json.list);
                            }
                            // A short first page is topped up at once. For example, 4 items with
                            // more set to true trigger a request with the returned cursor, and
                            // that reply is appended.
                            if (json.more && json.list.size() < 10) {
                                fetchData(json.last_id);
                            }
                        } else {
                            if (!ListUtils.isEmpty(json.list)) {
                                adapter.addData(json.list);
                            }
                        }
                        if (json.more) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            // At the end of the results, this entry's type equals the item_tell_us
                            // layout id. The adapter uses that to render it as the tell-us row.
                            refreshLayout.setEnableLoadMore(false);
                            MemberJson memberJson = new MemberJson();
                            memberJson.type = R.layout.item_tell_us;
                            adapter.insertLast(memberJson);
                        }
                        // The cursor is stored after every reply, including the last page.
                        LastId = json.last_id;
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

    private void showError() {
        // The load-more indicator always stops. The full error view appears only when the list has
        // nothing to keep on screen.
        refreshLayout.finishLoadmoreWithError();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }
}
