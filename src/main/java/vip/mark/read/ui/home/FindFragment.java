/*
 * Shows a paged list of recommended members from UserApi.listRecmember, with pull-to-refresh and
 * load-more. The first load and each refresh request a null cursor and replace the list; load-more
 * passes lastId, the cursor saved from the previous response, and appends. A scroll listener
 * tracks how far the user has scrolled and posts UpdateHomeIconEvent on the EventBus to swap the
 * home tab icon between its plain and refresh forms. isShowHomeRefresh records which icon was last
 * sent. A HomeRefreshEvent scrolls to the top and starts a refresh while this page is visible.
 */
package vip.mark.read.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.home.adaptet.FindAdapter;
import vip.mark.read.ui.post.event.HomeRefreshEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public class FindFragment extends BaseFragment {

    private UserApi userApi;
    private FindAdapter adapter;

    /**
     * Cursor for the next page. Every successful response overwrites it, even one whose member
     * list is empty.
     */
    protected String lastId;

    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;
    @BindView(R.id.fl_root)
    public View fl_root;
    /**
     * True once the refresh-style home icon has been posted; it stops the scroll listener from
     * posting the same icon again on every scroll step.
     */
    private boolean isShowHomeRefresh;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    public FindFragment() {
        userApi = new UserApi();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_news, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The analytics event is logged on every visibility change, including when the page is
        // hidden.
        MobclickAgent.onEvent(getContext(), "showDiscoverPage");
        if (isVisibleToUser && isResumed()) {
            // Sends again the icon that matches the current scroll state, so returning to this tab
            // restores the refresh icon if the list was left scrolled down.
            EventBus.getDefault().post(new UpdateHomeIconEvent(isShowHomeRefresh ? R.drawable.selector_tab_home_refresh : R.drawable.selector_tab_home, isShowHomeRefresh));
        }
    }

    protected void initViews() {
        adapter = new FindAdapter(getContext(), label);
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
            }
        });
        // The root and the refresh header are tinted CL_1. The header casts that follow need the
        // refresh layout's header to be a ClassicsHeader.
        rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.CL_1));
        ((ClassicsHeader) refreshLayout.refreshLayout.getRefreshHeader()).setPrimaryColorId(R.color.CL_1);
        ((ClassicsHeader) refreshLayout.refreshLayout.getRefreshHeader()).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.CL_1));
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
                fetchData(lastId);
            }
        });
        setData();
        refreshLayout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked case: scrolling down until the last visible position reaches 4 switches
                // to the refresh icon once. Scrolling back up until it is 3 or less restores the
                // plain icon. A scroll with dy of 0 changes nothing.
                if (dy > 0 && !isShowHomeRefresh) {
                    if (adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager()) > 3) {
                        isShowHomeRefresh = true;
                        EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home_refresh, true));
                    }
                } else if (dy < 0 && isShowHomeRefresh) {
                    if (adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager()) <= 3) {
                        isShowHomeRefresh = false;
                        EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, false));
                    }
                }
            }
        });
        // Set after setData has started the request. Results are delivered on the main thread, so
        // they cannot arrive before this line runs.
        adapter.setNoMoreData(getString(R.string.no_more_data_find));
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout.recyclerView;
    }

    private void setData() {
        if (NetUtils.checkNet(getContext())) {
            // Loading covers only an empty list; a retry with items on screen reloads behind them.
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            fetchData(null);
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            empty_view.showError();
        }
    }

    /**
     * A null or empty last_id means the first page, so the list is replaced and scrolled to the
     * top; otherwise the new members are appended.
     */
    private void fetchData(String last_id) {
        userApi.listRecmember(last_id, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostDataJson>(getContext(), false, true) {
                    @Override
                    public void onNext(PostDataJson json) {
                        if (json == null) {
                            json = new PostDataJson();
                        }
                        lastId = json.last_id;
                        // An empty member list leaves the adapter untouched, so a refresh that
                        // returns nothing keeps the old items on screen.
                        if (!ListUtils.isEmpty(json.rec_members)) {
                            if (TextUtils.isEmpty(last_id)) {
                                refreshLayout.scrollToPosition(0);
                                adapter.setData(json.rec_members);
                            } else {
                                adapter.addData(json.rec_members);
                            }
                        }
                        // When more is false, the layout is told that no more data remains.
                        // Otherwise load-more is just finished, so the next page can still be
                        // requested.
                        if (!json.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the load-more and refresh indicators are stopped, so a failure in
                        // either mode leaves no spinner running.
                        refreshLayout.finishLoadmoreWithError();
                        showError();
                        super.onError(e);
                    }
                });
    }

    private void showEmpty() {
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    private void showError() {
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        if (getUserVisibleHint() && null != refreshLayout) {
            if (adapter != null && adapter.getData().size() > 0) {
                refreshLayout.recyclerView.scrollToPosition(0);
            }
            refreshLayout.autoRefresh();
        }
    }
}
