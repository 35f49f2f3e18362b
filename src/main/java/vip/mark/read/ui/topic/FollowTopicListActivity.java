/*
 * Shows a paged list of the topics followed by the member whose id arrives in the intent, and
 * titles the screen by whether that member is the signed-in account. Pull-to-refresh, the first
 * load and the error view's retry all request the first page with a null cursor. Load-more sends
 * the cursor lastId saved from the previous response, and each response either replaces or appends
 * adapter data depending on whether a cursor was sent. The empty view switches between loading,
 * empty and error states according to whether the adapter holds any items. An UpdateTopicEvent
 * patches a matching topic in place.
 */
package vip.mark.read.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.event.UpdateTopicEvent;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.widget.CommonTitleView;

public class FollowTopicListActivity extends BaseActivity {
    public static final String INTENT_MID = "mid";
    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;
    @BindView(R.id.titleView)
    public CommonTitleView titleView;

    private TopicApi topicApi = new TopicApi();

    /**
     * Starts the screen for member mid. initViews reads it back and falls back to 0 when the extra
     * is absent.
     */
    public static void open(Context context, long mid) {
        Intent intent = new Intent(context, FollowTopicListActivity.class);
        intent.putExtra(INTENT_MID, mid);
        context.startActivity(intent);
    }

    private TopicMyAdapter adapter;
    public long mid;
    /**
     * Paging cursor taken from the latest response. While it is null or empty, load-more sends no
     * request.
     */
    private String lastId;

    @Override
    protected void initViews() {
        mid = getIntent().getLongExtra(INTENT_MID, 0);
        if (AccountManager.getInstance().isSelf(mid)) {
            titleView.setTitleMsg(R.string.my_topic_of_concern);
        } else {
            titleView.setTitleMsg(R.string.his_topic_of_concern);
        }
        adapter = new TopicMyAdapter(this, label);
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
                // Skips the request when no cursor has been received yet or the server returned
                // none.
                if (!TextUtils.isEmpty(lastId)) {
                    fetchData(lastId);
                }
            }
        });

        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
            }
        });
        setData();
    }

    /**
     * Offline, this only shows a toast and the error view. The loading state is shown only over an
     * empty list, so a retry does not hide items already listed.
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


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_topic_profile_list;
    }

    /**
     * A null last_id asks for the first page, and the response then replaces the list instead of
     * extending it.
     */
    private void fetchData(final String last_id) {
        topicApi.listTopic(last_id, mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(this, false, true) {
                    @Override
                    public void onNext(BaseDataJson<TopicJson> o) {
                        // A null body is treated as the end of the data: load-more is closed and
                        // the empty state is re-evaluated.
                        if (o == null) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            showEmpty();
                            return;
                        }

                        lastId = o.last_id;
                        if (!ListUtils.isEmpty(o.list)) {
                            // Example: a refresh sends null, so a non-empty list replaces the
                            // adapter data, while load-more with a cursor appends to it. An empty
                            // first page clears stale items, but an empty later page keeps what is
                            // shown.
                            if (TextUtils.isEmpty(last_id)) {
                                adapter.setData(o.list);
                            } else {
                                adapter.addData(o.list);
                            }
                        } else if (TextUtils.isEmpty(last_id)) {
                            adapter.clear();
                        }

                        // When more is false the footer stops offering further pages.
                        if (!o.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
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
     * Ends the refresh spinner, then shows the empty view only if no items remain.
     */
    private void showEmpty() {
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    /**
     * The error view appears only when nothing is listed, so a failed page load keeps existing
     * items visible.
     */
    private void showError() {
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    /**
     * Copies the subscription flag, title, description and icon onto the first item with the same
     * id, then stops. The notified position adds the header count because adapter positions
     * include header views; with one header, data index 2 is notified at position 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(UpdateTopicEvent event) {
        if (event.topicJson != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                TopicJson source = event.topicJson;
                TopicJson dest = (TopicJson) adapter.getData().get(i);
                if (source.id == dest.id) {
                    dest.is_subed = source.is_subed;
                    dest.title = source.title;
                    dest.desc = source.desc;
                    dest.icon = source.icon;
                    adapter.notifyItemChanged(i + adapter.getHeadViewCount());
                    return;
                }
            }
        }
    }

}
