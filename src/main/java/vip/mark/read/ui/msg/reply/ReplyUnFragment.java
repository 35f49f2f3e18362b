package vip.mark.read.ui.msg.reply;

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
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.msg.MsgApi;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.msg.MsgJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.msg.UpdateMsgCallBack;
import vip.mark.read.utils.NetUtils;

/**
 * @Description 回复消息
 */
public class ReplyUnFragment extends BaseFragment {

    public static final String INTENT_TYPE = "type";

    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;

    private ReplyUnAdapter adapter;

    //分页加载的最后ID
    private String lastId;
    private MsgApi msgApi = new MsgApi();
    //默认是回复
    private int type = 0;

    public static ReplyUnFragment newInstance(int type) {
        ReplyUnFragment fragment = new ReplyUnFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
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

    protected void initViews() {
        type = getArguments().getInt(INTENT_TYPE);
        adapter = new ReplyUnAdapter(getContext(), label);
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
        if (isVisibleToUser && isAdded()
                && adapter.getData().isEmpty()) {
            setData();
        }
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    private void setData() {
        if (!AccountManager.getInstance().isLogin()) {
            empty_view.showEmpty();
            return;
        }
        if (NetUtils.checkNet(getContext())) {
            if (adapter.getData().isEmpty())
                empty_view.showLoading();
            fetchData(null);
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            empty_view.showError();
        }
    }


    private void fetchData(String lastId) {
        switch (type) {
            case 0:
                msgApi.listReply(lastId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
                break;
            case 1:
                msgApi.listUp(lastId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
                break;
        }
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
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }


    protected ProgressSubscriber getProgressSubscriber(final boolean isRefresh) {
        return new ProgressSubscriber<BaseDataJson<MsgJson>>(getContext(), false, true) {
            @Override
            public void onNext(BaseDataJson<MsgJson> dataJson) {
                if (dataJson == null) {
                    dataJson = new BaseDataJson<>();
                }
                if (dataJson.list == null) {
                    dataJson.list = new ArrayList<>();
                }
                if (isRefresh) {
                    //取消小红点
                    if (getContext() instanceof UpdateMsgCallBack) {
                        int updateMsgTypeId = type == 0 ? 1 : 2;
                        ((UpdateMsgCallBack) getContext()).updateMsg(updateMsgTypeId);
                    }
                    adapter.setData(dataJson.list);
                } else {
                    adapter.addData(dataJson.list);
                }
                if (!dataJson.more) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                lastId = dataJson.last_id;
                showEmpty();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showError();
            }
        };
    }


}
