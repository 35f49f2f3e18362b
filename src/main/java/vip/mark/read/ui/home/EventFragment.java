/*
 * Shows a pull-to-refresh list of events loaded from CfgApi.cfgEvent, with load-more turned off.
 * The first load and the error view's retry go through setData, which checks the network before
 * calling fetchData, while pull-to-refresh calls fetchData directly. Results come back on the main
 * thread to the subscriber from getProgressSubscriber. It replaces the adapter's whole list and
 * then chooses the empty, error or content state through showEmpty or showError. A
 * HomeRefreshEvent on the EventBus scrolls to the top and starts a refresh while this page is the
 * visible one.
 */
package vip.mark.read.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.cfg.EventJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.home.adaptet.EventAdapter;
import vip.mark.read.ui.post.event.HomeRefreshEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;
import vip.mark.read.utils.CalendarReminderUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public class EventFragment extends BaseFragment {

    private CfgApi cfgApi;
    private EventAdapter adapter;

    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;

    public static EventFragment newInstance() {
        return new EventFragment();
    }

    public EventFragment() {
        cfgApi = new CfgApi();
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
        // The home tab is asked to show the plain home icon only when the page becomes visible
        // while resumed. This page has no scroll-based refresh icon, so the flag sent is false.
        if (isVisibleToUser && isResumed()) {
            EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, false));
        }
    }

    protected void initViews() {
        adapter = new EventAdapter(getContext(), label);
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
            }
        });
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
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
        // An 18dp-high spacer added as the adapter's header, so the first event sits below a gap.
        View footerView = new View(getContext());
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.dpToPx(18.0F)));
        adapter.addHeaderView(footerView);
        setData();
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout.recyclerView;
    }

    private void setData() {
        if (NetUtils.checkNet(getContext())) {
            // The loading view covers only an empty list; when items are already shown, the reload
            // happens behind them.
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            fetchData();
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            // Without a network no request is made and the error view is shown at once, leaving
            // retry to the error click listener.
            empty_view.showError();
        }
    }

    private void fetchData() {
        cfgApi.cfgEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber());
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
        // A failed reload keeps any list already on screen; the error view only replaces an empty
        // one.
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    protected ProgressSubscriber getProgressSubscriber() {
        return new ProgressSubscriber<BaseDataJson<EventJson>>(getContext(), false, true) {
            @Override
            public void onNext(BaseDataJson<EventJson> json) {
                // A null body or null list is treated as an empty result, so setData clears the
                // list and showEmpty shows the empty view.
                if (json == null) {
                    json = new BaseDataJson<>();
                }
                if (json.list == null) {
                    json.list = new ArrayList<>();
                } else {
                    if (!ListUtils.isEmpty(json.list)) {
                        // Only the first event's id is handed to CalendarReminderUtils.initEvent,
                        // and only when the list has items.
                        CalendarReminderUtils.initEvent(json.list.get(0).id);
                    }
                }
                adapter.setData(json.list);
                showEmpty();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showError();
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Ignored unless this page is the visible one and its views are bound. The scroll to the
        // top is skipped when the list is empty.
        if (getUserVisibleHint() && null != refreshLayout) {
            if (adapter != null && adapter.getData().size() > 0) {
                refreshLayout.recyclerView.scrollToPosition(0);
            }
            refreshLayout.autoRefresh();
        }
    }
}
