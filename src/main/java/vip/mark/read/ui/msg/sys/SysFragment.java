/*
 * Shows the paged list of system messages inside a refresh layout. setData checks the network and
 * starts the first page in three cases: when the fragment is already visible as its views are
 * created, when it becomes visible with an empty list, or when the error view is tapped. fetchData
 * loads a page on the io scheduler and handles it on the main thread. A null cursor replaces the
 * list and resets the host's unread count, while a non-null cursor appends. lastId carries the
 * cursor for the next load-more, and showEmpty or showError end the loading states and choose what
 * the empty view shows.
 */
package vip.mark.read.ui.msg.sys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.msg.MsgApi;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.msg.SysMsgJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.msg.UpdateMsgCallBack;
import vip.mark.read.utils.NetUtils;

public class SysFragment extends BaseFragment {

    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;

    private SysAdapter adapter;

    private MsgApi msgApi = new MsgApi();

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static SysFragment newInstance() {
        Bundle args = new Bundle();
        SysFragment fragment = new SysFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout params are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_base_cl2, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Uses refreshLayout, so it has to run after ButterKnife.bind, which onViewCreated ensures.
     */
    protected void initViews() {
        adapter = new SysAdapter(getContext(), label);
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
                // An empty cursor means no next page is known, so pulling up does nothing.
                if (!TextUtils.isEmpty(lastId))
                    fetchData(lastId);
            }
        });
        // Covers a fragment that is already visible when its views are ready, before any later
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            setData();
        }
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded keeps this from running while the fragment is detached. The reload happens only
        // when the list is still empty, so returning to a filled tab does not refetch.
        if (isVisibleToUser && isAdded()) {
            if (adapter.getData().isEmpty()) {
                setData();
            }
        }
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    private void setData() {
        // The loading view appears only over an empty list, so a retry keeps existing rows
        // visible. When offline, a toast and the error view appear instead, and the error view's
        // click listener retries setData.
        if (NetUtils.checkNet(getContext())) {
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
     * Cursor from the last response, null until the first page arrives, and passed to listSys on
     * load-more.
     */
    private String lastId;

    private void fetchData(String msg_id) {
        msgApi.listSys(msg_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseDataJson<SysMsgJson>>(getContext(), false, true) {
                    @Override
                    public void onNext(BaseDataJson<SysMsgJson> postBaseJson) {
                        // A null body or list becomes an empty list, so setData, addData and the
                        // emptiness checks never see null.
                        if (postBaseJson == null) {
                            postBaseJson = new BaseDataJson<>();
                        }
                        if (postBaseJson.list == null) {
                            postBaseJson.list = new ArrayList<>();
                        }
                        // A null or empty msg_id means a fresh load. updateMsg(0) runs only when
                        // the host context implements UpdateMsgCallBack.
                        if (TextUtils.isEmpty(msg_id)) {
                            /*清除消息*/
                            if (getContext() instanceof UpdateMsgCallBack) {
                                ((UpdateMsgCallBack) getContext()).updateMsg(0);
                            }
                            adapter.setData(postBaseJson.list);
                        } else {
                            adapter.addData(postBaseJson.list);
                        }
                        // When more is false the layout stops offering load-more; otherwise the
                        // current load simply ends.
                        if (!postBaseJson.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Overwritten on every page, including a refresh, so load-more always
                        // continues from the latest response.
                        lastId = postBaseJson.last_id;
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError();
                    }
                });
    }

    private void showEmpty() {
        // Ends the refresh for both refresh and load-more responses. The empty state shows only
        // when the adapter holds no rows.
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    private void showError() {
        // Both loading states end on failure. The error view shows only over an empty list, so a
        // failed load-more keeps the rows already loaded.
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }
}
