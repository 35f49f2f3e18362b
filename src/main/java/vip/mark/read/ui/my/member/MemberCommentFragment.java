/*
 * Shows one member's comments in a refresh layout, paged with the lastId cursor. initViews reads
 * mid from the arguments, creates the adapter, wires pull-to-refresh and load-more, and starts the
 * first load through setData. fetchData replaces the list when called with no cursor and appends
 * when given one, then stores the response's last_id for the next page. After every success or
 * error it posts MemberStopRefreshEvent and updates the empty view. A MemberRefreshEvent reloads
 * the first page, and setRendered picks which empty message is shown.
 */
package vip.mark.read.ui.my.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.json.reply.CommentDataJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.post.comment.CommentAdapter;
import vip.mark.read.ui.post.event.MemberRefreshEvent;
import vip.mark.read.ui.post.event.MemberStopRefreshEvent;
import vip.mark.read.utils.NetUtils;

public class MemberCommentFragment extends BaseFragment {

    public static final String INTENT_MID = "mid";
    public
    @BindView(R.id.refreshlayout)
    BaseRefreshLayout refreshLayout;
    private CommentAdapter adapter;
    private ReplyApi replyApi = new ReplyApi();
    private long mid;
    /**
     * Paging cursor from the last response; it is null before the first page and whenever the
     * server returns none.
     */
    private String lastId;
    /**
     * Decides which empty message showEmpty and setRendered display.
     */
    private boolean rendered;

    public MemberCommentFragment() {
    }

    //静态方法创建fragment
    public static MemberCommentFragment newInstance(long mid) {
        MemberCommentFragment fragment = new MemberCommentFragment();
        Bundle args = new Bundle();
        args.putLong(INTENT_MID, mid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh, null);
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
        // The event is logged on every call, whether the fragment became visible or hidden.
        MobclickAgent.onEvent(getContext(), "userDetailPageShowComment");
    }

    protected void initViews() {
        // getArguments is null unless the fragment was built by newInstance, so any other way of
        // creating it fails here.
        mid = getArguments().getLong(INTENT_MID);
        adapter = new CommentAdapter(getContext(), false, label);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                // A null cursor reloads the first page and replaces the list.
                fetchData(null);
            }

            @Override
            public void onLoadMore() {
                // No request is made while no cursor is held.
                if (!TextUtils.isEmpty(lastId)) {
                    fetchData(lastId);
                }
            }
        });

        // lastId is still null here, so this loads the first page.
        setData();
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry uses the lastId field, so it resumes from the last cursor reached
                // instead of starting over.
                setData();
            }
        });
    }


    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    private void setData() {
        if (NetUtils.checkNet(getContext())) {
            // The full-screen loading state appears only when nothing is shown yet; otherwise the
            // list stays visible.
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            fetchData(lastId);
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            empty_view.showError();
        }
    }

    /**
     * The parameter shadows the field. It chooses between replacing the list (null or empty) and
     * appending to it, while the field is updated from the response.
     */
    private void fetchData(String lastId) {
        replyApi.userListReply(mid, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CommentDataJson>(getContext(), false, true) {
                    @Override
                    public void onNext(CommentDataJson json) {
                        // Turns a null body or null list into an empty list, so an empty reply
                        // still reaches setData and clears the view.
                        if (json == null) {
                            json = new CommentDataJson();
                        }
                        if (json.list == null) {
                            json.list = new ArrayList<>();
                        }
                        for (CommentJson comment : json.list) {
                            // Each comment's type is set to the item_my_comment layout id before
                            // it reaches the adapter.
                            comment.type = R.layout.item_my_comment;
                        }
                        if (TextUtils.isEmpty(lastId)) {
                            adapter.setData(json.list);
                        } else {
                            adapter.addData(json.list);
                        }
                        // more set to false tells the layout that there are no further pages.
                        if (!json.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // The field must be written explicitly, since lastId here is the
                        // parameter; a null last_id stops further load-more requests.
                        MemberCommentFragment.this.lastId = json.last_id;
                        MemberCommentFragment.this.showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MemberCommentFragment.this.showError();

                    }
                });
    }

    private void showEmpty() {
        // Posted after every result, success or error, so listeners can end their own refresh
        // indicator.
        EventBus.getDefault().post(new MemberStopRefreshEvent());
        if (adapter.getData().isEmpty()) {
            // When rendered is true, the organizing_articles message with the waiting icon is
            // shown; otherwise the default empty state appears.
            if (rendered)
                empty_view.showEmpty(getString(R.string.organizing_articles_please_refresh_later), R.mipmap.ic_empty_waiting);
            else
                empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    private void showError() {
        EventBus.getDefault().post(new MemberStopRefreshEvent());
        refreshLayout.finishLoadmoreWithError();
        // When items are already shown, an error only ends load-more and keeps the list.
        if (adapter.getData().isEmpty()) empty_view.showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MemberRefreshEvent event) {
        // Only the visible fragment reacts, and only after its views exist.
        if (getUserVisibleHint() && refreshLayout != null) {
            if (adapter != null && adapter.getData().size() > 0)
                refreshLayout.recyclerView.scrollToPosition(0);
            // Reloads the first page and replaces the list.
            fetchData(null);
        }
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
        // Before resume, only the flag is stored; showEmpty reads it after the next fetch.
        if (isResumed()) {
            if (adapter.getData().isEmpty()) {
                if (rendered)
                    empty_view.showEmpty(getString(R.string.organizing_articles_please_refresh_later), R.mipmap.ic_empty_waiting);
                else
                    empty_view.showEmpty();
            } else {
                empty_view.hideEmpty();
            }
        }
    }
}
