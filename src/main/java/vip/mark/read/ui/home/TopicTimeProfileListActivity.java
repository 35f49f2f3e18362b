/*
 * Shows one of three paged topic lists, chosen by the integer extra moreType, with pull-to-refresh
 * and load-more. initViews sets the title and analytics event, wires the refresh listener and the
 * error-view retry, then calls setData, which checks the network before the first fetchData.
 * fetchData picks the API call for moreType and hands its result to a subscriber from
 * getProgressSubscriber, which replaces or appends adapter data and stores the next-page cursor in
 * lastId. showEmpty and showError stop the refresh indicators and switch empty_view, and
 * updateFollow patches a shown topic when an UpdateTopicEvent arrives.
 */
package vip.mark.read.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.event.UpdateTopicEvent;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.home.adaptet.TopicHomeAdapter;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.widget.CommonTitleView;

/**
 * 话题时间档案 列表
 * 1、我收藏的 2、热门推荐 3、上升
 */

public class TopicTimeProfileListActivity extends BaseActivity {

    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;

    @BindView(R.id.titleView)
    public CommonTitleView titleView;

    public TopicHomeAdapter adapter;
    /**
     * Paging cursor taken from the last response's last_id; while it is null or empty, onLoadMore
     * requests nothing.
     */
    private String lastId;

    /**
     * Selects the title, the analytics events and the API call; it is set only from the intent
     * extra read in initViews.
     */
    private int moreType; // 1：follow ,2:hot  3:rise
    private TopicApi topicApi = new TopicApi();

    /**
     * moreType should be 1, 2 or 3, because initViews and fetchData act only on those values.
     */
    public static void open(Context context, int moreType) {
        Intent intent = new Intent(context, TopicTimeProfileListActivity.class);
        intent.putExtra("moreType", moreType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_topic_profile_list;
    }


    @Override
    protected void initViews() {
        // With the extra missing the value is 0, which matches no case here or in fetchData, so no
        // title is set and no request is ever made.
        moreType = getIntent().getIntExtra("moreType", 0);
        switch ((moreType)) {
            case 1:
                titleView.setTitleMsg(R.string.my_save_topic);
                MobclickAgent.onEvent(this, "topicPageClickMyTopicMore");
                break;
            case 2:
                titleView.setTitleMsg(R.string.hot_recommend);
                MobclickAgent.onEvent(this, "topicPageClickHotTopicMore");
                break;
            case 3:
                titleView.setTitleMsg(R.string.rise);
                MobclickAgent.onEvent(this, "topicPageClickUpTopicMore");
                break;
        }

        adapter = new TopicHomeAdapter(this, label);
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
                // Load-more runs only after a response has supplied a non-empty last_id; the
                // pull-up analytics event is sent only for types 2 and 3.
                if (!TextUtils.isEmpty(lastId)) {
                    fetchData(lastId);
                    switch (moreType) {
                        case 2:
                            MobclickAgent.onEvent(TopicTimeProfileListActivity.this, "topicPageHotTopicPullUp");
                            break;
                        case 3:
                            MobclickAgent.onEvent(TopicTimeProfileListActivity.this, "topicPageUpTopicPullUp");
                            break;
                    }

                }
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
        setData();
    }

    /**
     * Shared path for the first load and the error-view retry: without network it shows a toast
     * and the error view instead of requesting. The loading view appears only when the adapter is
     * empty, so a retry over existing items keeps them visible.
     */
    private void setData() {
        if (NetUtils.checkNet(this)) {
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            fetchData(null);
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            empty_view.showError();
        }
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    /**
     * The parameter shadows the field: null requests the first page and yields isRefresh true,
     * while a cursor requests the next page. Type 1 calls listTopicActivity, type 2 getTopicList
     * and type 3 getTopicHotList, each run on the io scheduler with results delivered on the main
     * thread.
     */
    private void fetchData(String lastId) {
        switch (moreType) {
            case 1:
                topicApi.listTopicActivity(0, lastId, 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getProgressSubscriber(lastId == null ? true : false));
                break;
            case 2:
                topicApi.getTopicList(lastId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getProgressSubscriber(lastId == null ? true : false));
                break;
            case 3:
                topicApi.getTopicHotList(lastId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getProgressSubscriber(lastId == null ? true : false));
                break;
        }
    }

    /**
     * isRefresh decides whether a received page replaces the adapter data or is appended to it.
     */
    protected ProgressSubscriber<BaseDataJson<TopicJson>> getProgressSubscriber(final boolean isRefresh) {
        return new ProgressSubscriber<BaseDataJson<TopicJson>>(this, false, true) {
            @Override
            public void onNext(BaseDataJson<TopicJson> json) {
                // A null body is handled as the end of the list: load-more is closed and the empty
                // state is re-evaluated.
                if (json == null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    showEmpty();
                } else {
                    // The cursor is stored even when the page is empty, so the next load-more uses
                    // whatever the server returned.
                    lastId = json.last_id;
                    if (!ListUtils.isEmpty(json.list)) {
                        if (isRefresh) {
                            adapter.setData(json.list);
                        } else {
                            adapter.addData(json.list);
                        }
                    } else if (isRefresh) {
                        adapter.clear();
                    }
                    // more false turns off further load-more; otherwise the footer is reset so the
                    // next page can be pulled.
                    if (!json.more) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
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


    /**
     * Ends both the refresh and load-more indicators, then shows the empty view when the adapter
     * holds no items and hides it otherwise.
     */
    private void showEmpty() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmoreWithError();
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    /**
     * The error view replaces the list only when nothing is loaded yet; with items present they
     * stay on screen and only the indicators stop.
     */
    private void showError() {
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    /**
     * 更新关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(UpdateTopicEvent event) {
        // Delivered on the main thread by EventBus. The first item whose id matches the event's
        // topic gets its subscription flag, title, description and icon copied, then the loop
        // stops. The refreshed position adds the header count: with one header, data index 2 is
        // adapter position 3.
        if (event.topicJson != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                TopicJson topicJson = event.topicJson;
                TopicJson item = adapter.getData().get(i);
                if (topicJson.id == item.id) {
                    item.is_subed = topicJson.is_subed;
                    item.title = topicJson.title;
                    item.desc = topicJson.desc;
                    item.icon = topicJson.icon;
                    adapter.notifyItemChanged(i + adapter.getHeadViewCount());
                    break;
                }

            }
        }
    }
}
