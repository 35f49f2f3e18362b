/*
 * Shared base for paged member lists. It sets up a refresh layout with a FollowUserAdapter, and
 * subclasses supply fetchData, which subscribes the subscriber built by getProgressSubscriber. A
 * null lastId requests a fresh first page, and the lastId stored from each response is the cursor
 * for the next load-more. Results update the adapter, the refresh state and the empty view, and
 * follow-state events patch matching rows in place.
 */
package vip.mark.read.ui.my.follow;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.event.UpdateUserFollowEvent;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.widget.CommonTitleView;

public abstract class BaseMemberListActivity extends BaseActivity {
    public UserApi userApi = new UserApi();
    @BindView(R.id.titleView)
    public CommonTitleView titleView;
    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;

    public FollowUserAdapter adapter;

    public static final String INTENT_MID = "mid";
    /**
     * Member whose list is shown; it is 0 when the intent lacks the extra.
     */
    public long mid;
    /**
     * Paging cursor from the last response; while it is null or empty, load-more sends no request.
     */
    public String lastId;

    @Override
    protected void initViews() {
        mid = getIntent().getLongExtra(INTENT_MID, 0);
        // The adapter is created only if a subclass has not already set one before calling super.
        if (adapter == null) {
            adapter = new FollowUserAdapter(this, label);
        }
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
        // Retrying from the error view repeats the network check in setData.
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
            }
        });
        setData();
    }

    protected void setData() {
        if (NetUtils.checkNet(this)) {
            // The loading view is shown only for an empty list, so a reload over existing rows
            // keeps them visible.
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

    protected void showEmpty() {
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    protected void showError() {
        // Ends both refresh and load-more with an error; rows already loaded stay, and the error
        // view appears only when the list is empty.
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    protected abstract void fetchData(String lastId);

    protected ProgressSubscriber<BaseDataJson<MemberJson>> getProgressSubscriber(final boolean isRefresh) {
        return new ProgressSubscriber<BaseDataJson<MemberJson>>(this, false, true) {
            @Override
            public void onNext(BaseDataJson<MemberJson> item) {
                if (item != null && item.list != null) {
                    // A refresh replaces the list and a load-more appends, so a new first page
                    // drops the rows of earlier pages.
                    if (isRefresh) {
                        adapter.setData(item.list);
                    } else {
                        adapter.addData(item.list);
                    }

                    // When more is false the layout is marked as having no more data and stops
                    // offering load-more.
                    if (!item.more) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    lastId = item.last_id;
                } else {
                    // A null response or null list is treated as the last page.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // Runs for every response: it ends the refresh and shows or hides the empty view
                // from the adapter's new size.
                showEmpty();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                showError();
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(UpdateUserFollowEvent event) {
        // Events with mid 0 are ignored.
        if (event.mid != 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                MemberJson json = adapter.getData().get(i);
                // Only the first row with a matching mid is updated, because the loop breaks
                // there.
                if (json.mid == event.mid) {
                    json.is_followed = event.is_followed;
                    json.fans = event.fans;
                    json.follows = event.follows;
                    // The header count is added because adapter positions include header rows:
                    // data index 2 with one header notifies position 3.
                    adapter.notifyItemChanged(i + adapter.getHeadViewCount());
                    break;
                }
            }
        }
    }
}
