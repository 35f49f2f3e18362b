/*
 * Shared screen logic for the topic list tabs. It puts a TopicHomeAdapter in a refresh layout
 * whose own pull-to-refresh is off. The first load and later refreshes both go through setData,
 * which checks the network before calling the subclass's fetchData. Subclasses report results
 * through showEmpty and showError, and both post FinishRefreshEvent so the outer refresh stops. A
 * follow change seen while the tab is hidden sets isRefresh, and the tab reloads once it is
 * visible and resumed.
 */
package vip.mark.read.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.event.UpdateTopicFollowEvent;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.home.adaptet.TopicHomeAdapter;
import vip.mark.read.ui.post.event.FinishRefreshEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;
import vip.mark.read.utils.NetUtils;

/**
 * 主题 列表 Tab（我关注 热榜 上升）的基类：话题列表，加载更多；
 * 下拉刷新由TopListFragment处理（调用onRefresh，结束时发FinishRefreshEvent）
 */
public abstract class TopHomeBaseFragment extends BaseFragment {

    public BaseSmartPreloadingRefreshLayout refreshLayout;
    public TopicHomeAdapter adapter;
    public TopicApi topicApi = new TopicApi();
    /**
     * Cursor for the next page. Subclasses store the server's last_id here, and an empty value
     * ends load more.
     */
    public String lastId;

    /**
     * 不可见时话题关注状态变了，可见时重新刷新
     */
    public boolean isRefresh;
    /**
     * Whether the home tab shows the refresh icon, so the scroll listener posts each icon change
     * only once.
     */
    public boolean isShowHomeRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root of fragment_topic_home are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_topic_home, null);
        refreshLayout = (BaseSmartPreloadingRefreshLayout) view.findViewById(R.id.refreshlayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout.recyclerView;
    }

    protected void initViews() {
        adapter = new TopicHomeAdapter(getContext(), label);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(null);
            }

            @Override
            public void onLoadMore() {
                // With no cursor there is no next page, so the footer switches to no-more without
                // making a request.
                if (!TextUtils.isEmpty(lastId)) {
                    fetchData(lastId);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
        refreshLayout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down past data position 8 turns the home icon into the refresh icon.
                // Scrolling back up to 8 or less restores it, and the flag check makes each
                // crossing post one event.
                if (dy > 0 && !isShowHomeRefresh) {
                    //向下滚动
                    if (adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager()) > 8) {
                        isShowHomeRefresh = true;
                        EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home_refresh, true));
                    }
                } else if (dy < 0 && isShowHomeRefresh) {
                    //向上滚动
                    if (adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager()) <= 8) {
                        isShowHomeRefresh = false;
                        EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, false));
                    }
                }
            }
        });
        setData();
    }

    private void setData() {
        if (NetUtils.checkNet(getContext())) {
            // The loading view covers only an empty list; a refresh over existing data keeps the
            // list on screen.
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            fetchData(null);
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            // Without a network no request is made, and the error state shows at once.
            showError();
        }
    }

    /**
     * 加载话题，lastId为空时是刷新
     */
    public abstract void fetchData(String lastId);

    public void onRefresh() {
        setData();
    }

    public void showEmpty() {
        EventBus.getDefault().post(new FinishRefreshEvent());
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    public void showError() {
        EventBus.getDefault().post(new FinishRefreshEvent());
        // Also marks the footer as failed, so it shows the retry text.
        refreshLayout.finishLoadmoreWithError();
        // When data is already shown, an error only stops the refresh and the footer, and the list
        // stays.
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility and resume are both checked here and in onResume, so a pending refresh runs
        // after whichever of the two happens last.
        if (isVisibleToUser && isResumed() && isRefresh) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isRefresh) {
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTopicFollow(UpdateTopicFollowEvent event) {
        // A follow change while this tab is on screen does nothing; only a hidden or paused tab
        // marks itself for reload.
        if (!isResumed() || !getUserVisibleHint()) {
            isRefresh = true;
        }
    }
}
