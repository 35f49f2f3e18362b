/*
 * Shows the signed-in user's comments in a paged, pull-to-refresh list and removes a row when a
 * delete callback arrives. initViews connects the refresh layout's refresh and load-more events to
 * fetchData and then calls setData, which checks the network before the first request. fetchData
 * either replaces the adapter data (no cursor) or appends to it (with a cursor), then stores the
 * server's last_id in the lastId field for the next load-more. Every path, whether success,
 * failure or delete, ends in showEmpty or showError, which stop the refresh animation and choose
 * between the list and the empty or error view.
 */
package vip.mark.read.ui.my.member;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.json.reply.CommentDataJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.post.comment.CommentAdapter;
import vip.mark.read.utils.NetUtils;

public class MyCommentActivity extends BaseActivity implements DeleteCommentCallback {

    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;

    /**
     * Paging cursor taken from the last response's last_id; while it is null or empty, load-more
     * requests nothing.
     */
    private String lastId;
    private ReplyApi replyApi = new ReplyApi();
    private CommentAdapter adapter;

    public static void open(Context context) {
        context.startActivity(new Intent(context, MyCommentActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_comment;
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews() {
        adapter = new CommentAdapter(this, label);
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
                // Before the first page arrives, or if the server sent no last_id, there is no
                // cursor, so no request is made.
                if (!TextUtils.isEmpty(lastId)) {
                    fetchData(lastId);
                }
            }
        });
        // 16dp spacer above the first comment
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dpToPx(16)));
        adapter.addHeaderView(view);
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
            // The loading view appears only over an empty list, so a retry keeps any comments
            // already shown on screen.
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
     * The parameter shadows the lastId field, and a null or empty value means "first page"; the
     * field is only written inside onNext.
     */
    private void fetchData(final String lastId) {
        replyApi.listProfileReply(lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CommentDataJson>(this, false, true) {
                    @Override
                    public void onNext(CommentDataJson json) {
                        // A null body or a null list becomes an empty list, so the loop and
                        // setData below run normally and showEmpty then shows the empty view.
                        if (json == null) {
                            json = new CommentDataJson();
                        }
                        if (json.list == null) {
                            json.list = new ArrayList<>();
                        }
                        for (CommentJson commentJson : json.list) {
                            // Each item is tagged with this layout resource as its type before it
                            // reaches the adapter.
                            commentJson.type = R.layout.item_my_comment;
                        }
                        // This tests the request's own cursor, not the field, so a refresh
                        // replaces the rows and a load-more appends to them.
                        if (TextUtils.isEmpty(lastId)) {
                            adapter.setData(json.list);
                        } else {
                            adapter.addData(json.list);
                        }
                        if (!json.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // The outer-class qualifier is needed because the parameter hides the
                        // field; the cursor is saved only after the data has been applied.
                        MyCommentActivity.this.lastId = json.last_id;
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
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    private void showError() {
        // Both the load-more and the refresh are finished because either one may have started this
        // request.
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        // After a failed load-more the list still has rows, so it stays visible and the error view
        // is not shown.
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    @Override
    public void deleteComment(int position, long id) {
        // Both the bounds check and the id match must pass. For example, after a refresh a
        // position of 3 in a 3-item list, or an index that now holds another comment, is ignored
        // rather than removing the wrong row.
        if (adapter.getData().size() > position && adapter.getData().get(position).id == id) {
            adapter.remove(position);
            showEmpty();
        }
    }
}
