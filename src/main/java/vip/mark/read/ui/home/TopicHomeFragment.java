/*
 * Loads the topic square in one request and flattens its up to three sections (user, hot, rise)
 * into one adapter list: each non-empty section gets a header row and then its items, and a footer
 * row closes the list. Two scroll listeners run against that list. One swaps the home tab icon via
 * EventBus once the list is scrolled past item 8. The other works out which section sits at the
 * top, rebinds the pinned header ll_home_topic_more to it, and slides that header as the next
 * section's row reaches it. The topicSquareJson and moreType fields tie the fetch, the scroll
 * logic and the "more" click together. Refreshes come from pull-to-refresh, resume, becoming
 * visible, the error view and HomeRefreshEvent.
 */
package vip.mark.read.ui.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.event.UpdateTopicFollowEvent;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.json.topic.TopicSquareJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.home.adaptet.TopicHomeAdapter;
import vip.mark.read.ui.post.event.HomeRefreshEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public class TopicHomeFragment extends BaseFragment {
    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;
    public String lastId;
    public TopicHomeAdapter adapter;
    public TopicApi topicApi = new TopicApi();

    /**
     * Set by updateTopicFollow when a follow changes while this page is hidden, and checked in
     * setUserVisibleHint to refetch on the next show.
     */
    public boolean isRefresh = false;

    public static TopicHomeFragment newInstance() {
        return new TopicHomeFragment();
    }

    /**
     * True once the list has been scrolled down past position 8; it decides which tab icon is
     * posted, both while scrolling and when the page becomes visible again.
     */
    public boolean isShowHomeRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_topic_home, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews() {
        adapter = new TopicHomeAdapter(getContext(), label);

        // Retrying goes through setData so the network check and loading view run again, not just
        // the request.
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });

        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        // The whole square arrives in one response, so load-more stays off and onLoadMore does
        // nothing.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        refreshLayout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Downward scrolls are only checked while the flag is false and upward ones only
                // while it is true, so each crossing posts a single event: the last visible
                // position going 8→9 posts the refresh icon, and 9→8 posts the normal icon.
                if (dy > 0 && !isShowHomeRefresh) {
                    //向下滚动
                    int position = adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager());
                    if (position > 8) {
                        isShowHomeRefresh = true;
                        EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home_refresh, true));
                    }
                } else if (dy < 0) {
                    //向上滚动
                    if (isShowHomeRefresh) {
                        int position = adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager());
                        if (position <= 8) {
                            isShowHomeRefresh = false;
                            EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, false));
                        }
                    }
                }
            }
        });

        refreshLayout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                View v0 = recyclerView.findChildViewUnder(0, 0);

                int more_view_height = refreshLayout.ll_home_topic_more.getHeight();
                // Probes just below the pinned header's bottom edge to find the row that is about
                // to slide under it.
                View v = recyclerView.findChildViewUnder(0, more_view_height + 1);

                try {
                    //按顺序判断
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int end_user = 0;
                    int end_hot = 0;
                    int end_up = 0;
                    if (topicSquareJson.user != null && !ListUtils.isEmpty(topicSquareJson.user.list)) {
                        end_user = topicSquareJson.user.list.size() + 1;
                    }
                    if (topicSquareJson.hot != null && !ListUtils.isEmpty(topicSquareJson.hot.list)) {
                        end_hot = topicSquareJson.hot.list.size() + end_user + 1;
                    }
                    if (topicSquareJson.rise != null && !ListUtils.isEmpty(topicSquareJson.rise.list)) {
                        end_up = topicSquareJson.rise.list.size() + end_hot;
                    }

                    int headType = 1;
                    if (position < end_user) {
                        headType = 1;
                    } else if (position < end_hot) {
                        headType = 2;
                    } else if (position < end_up) {
                        headType = 3;
                    } else {
                        // Type 0 matches no switch case, so the title text is left as is and the
                        // start drawable is set to null.
                        headType = 0;
                    }

                    // The header is rebound only when the section changes, not on every scroll
                    // frame. moreType is also the value the "more" click passes on.
                    if (headType != moreType) {
                        moreType = headType;

                        Drawable drawable = null;

                        switch (moreType) {
                            case 1:
                                drawable=ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_collect_hl);
                                refreshLayout.tv_topic_more_title.setText(R.string.my_save_topic);
                                refreshLayout.tv_more.setVisibility(topicSquareJson.user.more ? View.VISIBLE : View.GONE);
                                break;
                            case 2:
                                drawable=ContextCompat.getDrawable(getContext(),R.mipmap.ic_topic_hot_hl);
                                refreshLayout.tv_topic_more_title.setText(R.string.hot_recommend);
                                refreshLayout.tv_more.setVisibility(topicSquareJson.hot.more ? View.VISIBLE : View.GONE);
                                break;
                            case 3:
                                drawable=ContextCompat.getDrawable(getContext(),R.mipmap.ic_topic_up_hl);
                                refreshLayout.tv_topic_more_title.setText(R.string.rise);
                                refreshLayout.tv_more.setVisibility(topicSquareJson.rise.more ? View.VISIBLE : View.GONE);
                                break;
                        }

                        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(refreshLayout.tv_topic_more_title,drawable
                        ,null,null,null);
                    }
                } catch (Exception e) {
                }

                // If the probed row has tag 2 and its top is still below 0, the header is moved up
                // by height minus top so the incoming row appears to push it. For example, height
                // 40 and top 25 give translationY -15. A tag of 0 or a top at or above 0 resets
                // it, and any other tag leaves it where it was.
                if (v != null && v.getTag() != null) {
                    int tag = (int) v.getTag();
                    int translation = v.getTop();
                    int height = refreshLayout.ll_home_topic_more.getMeasuredHeight();
                    if ((tag == 2) && translation > 0) {
                        refreshLayout.ll_home_topic_more.setTranslationY(translation - height);
                    } else if ((tag == 2) && translation <= 0) {
                        refreshLayout.ll_home_topic_more.setTranslationY(0);
                    } else if (tag == 0) {
                        refreshLayout.ll_home_topic_more.setTranslationY(0);
                    }
                }
            }
        });

        setData();
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout.recyclerView;
    }

    /**
     * The loading view is shown only when the list is empty, so a refresh over existing content
     * keeps it visible. Offline gives a toast and the error view without a request.
     */
    private void setData() {
        if (NetUtils.checkNet(getContext())) {
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            fetchData();
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            empty_view.showError();
        }
    }

    private TopicSquareJson topicSquareJson;

    /**
     * The request runs on the IO scheduler and results come back on the main thread. Each
     * successful response replaces the whole list.
     */
    private void fetchData() {
        topicApi.topicSquare().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TopicSquareJson>(getContext(), false, true) {
                    @Override
                    public void onNext(TopicSquareJson spaceJson) {
                        // Kept for the scroll listener, which reads section sizes and the more
                        // flags from it.
                        topicSquareJson = spaceJson;
                        // Each section's header is appended before its items, which is the layout
                        // the scroll listener's boundary arithmetic assumes.
                        adapter.clear();

                        int size = 0;

                        if (spaceJson.user != null && !ListUtils.isEmpty(spaceJson.user.list)) {
                            for (TopicJson json : spaceJson.user.list) {
                                json.label = "myTopicGoTopicDetail";
                            }

                            TopicJson more_json = new TopicJson();
                            more_json.type = R.layout.layout_home_topic_more;
                            more_json.moreType = 1;
                            more_json.more = spaceJson.user.more;
                            adapter.insertLast(more_json);

                            // Only the last item of each section gets isShowLine set.
                            spaceJson.user.list.get(spaceJson.user.list.size() - 1).isShowLine = true;

                            adapter.addData(spaceJson.user.list);
                            // size ends up as the item count of the last non-empty section and is
                            // used only for the footer height.
                            size = spaceJson.user.list.size();
                        }

                        if (spaceJson.hot != null && !ListUtils.isEmpty(spaceJson.hot.list)) {
                            for (TopicJson json : spaceJson.hot.list) {
                                json.label = "hotTopicGoTopicDetail";
                            }

                            TopicJson more_json = new TopicJson();
                            more_json.type = R.layout.layout_home_topic_more;
                            more_json.moreType = 2;
                            more_json.more = spaceJson.hot.more;
                            adapter.insertLast(more_json);

                            spaceJson.hot.list.get(spaceJson.hot.list.size() - 1).isShowLine = true;

                            adapter.addData(spaceJson.hot.list);
                            size = spaceJson.hot.list.size();
                        }

                        if (spaceJson.rise != null && !ListUtils.isEmpty(spaceJson.rise.list)) {
                            for (TopicJson json : spaceJson.rise.list) {
                                json.label = "upTopicGoTopicDetail";
                            }

                            TopicJson more_json = new TopicJson();
                            more_json.type = R.layout.layout_home_topic_more;
                            more_json.moreType = 3;
                            more_json.more = spaceJson.rise.more;
                            adapter.insertLast(more_json);

                            spaceJson.rise.list.get(spaceJson.rise.list.size() - 1).isShowLine = true;
                            adapter.addData(spaceJson.rise.list);
                            size = spaceJson.rise.list.size();
                        }

                        // The footer height is the refresh layout's height minus 102dp per item of
                        // the last section and a further 35dp. At density 3, with a 1800px layout
                        // and 5 items, that is 1800 − 1530 − 105 = 165px.
                        if (size > 0) {
                            TopicJson more_json = new TopicJson();
                            more_json.type = R.layout.layout_foot_view;
                            // The footer's more flag follows the rise section only, and is false
                            // when rise is absent.
                            more_json.more = spaceJson.rise != null && spaceJson.rise.more;
                            more_json.height = (int) (refreshLayout.getMeasuredHeight() - size * UIUtils.dpToPxF(102) - UIUtils.dpToPx(35));
                            adapter.insertLast(more_json);
                        }
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError();
                    }
                });
    }

    /**
     * The section shown in the pinned header (0–3). The scroll listener writes it and onclick
     * reads it. It starts at 0 until the first rebind.
     */
    private int moreType;

    @OnClick(R.id.tv_more)
    public void onclick(View view) {
        // The click is acted on only when FastClickUtils.isFastClick() returns true.
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_more:
                    TopicTimeProfileListActivity.open(getContext(), moreType);
                    break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the fragment is already resumed and added. It logs the page view, runs a
        // refresh that updateTopicFollow left pending, and reposts this page's icon state so the
        // tab matches it.
        if (isVisibleToUser && isResumed() && isAdded()) {
            MobclickAgent.onEvent(getContext(), "showTopicPage");
            if (isRefresh) {
                onRefresh();
            }
            EventBus.getDefault().post(new UpdateHomeIconEvent(isShowHomeRefresh?R.drawable.selector_tab_home_refresh:R.drawable.selector_tab_home, isShowHomeRefresh));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume while visible refetches the whole square.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    public void onRefresh() {
        setData();
    }

    private void showEmpty() {
        refreshLayout.finishRefresh();
        // The pinned header is hidden together with an empty list and shown again once rows exist.
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
            refreshLayout.ll_home_topic_more.setVisibility(View.GONE);
        } else {
            empty_view.hideEmpty();
            refreshLayout.ll_home_topic_more.setVisibility(View.VISIBLE);
        }
    }

    private void showError() {
        refreshLayout.finishRefresh();

        // A failure leaves existing rows on screen; the error view appears only when there is
        // nothing to show.
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
            refreshLayout.ll_home_topic_more.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTopicFollow(UpdateTopicFollowEvent event) {
        // Follow changes seen while this page is on screen are ignored here; hidden pages only
        // record that a refresh is due.
        if (!isResumed() || !getUserVisibleHint()) {
            isRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Scrolls to the top first when there are rows, then autoRefresh goes through the
        // pull-to-refresh listener into fetchData.
        if (getUserVisibleHint() && refreshLayout != null) {
            if (adapter != null && adapter.getData().size() > 0) {
                refreshLayout.recyclerView.scrollToPosition(0);
            }
            refreshLayout.autoRefresh();
        }
    }
}
