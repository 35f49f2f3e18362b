/*
 * Shows the user's browsing history as a vertical list of posts and lets them clear it. On start,
 * initViews loads the history through DataUtils, prepares each post with DataUtils.initPostData,
 * fills the adapter, and switches the empty view on or off. The title bar's right action asks for
 * confirmation, then deletes the history and empties the list. Two EventBus handlers, run on the
 * main thread, keep rows in sync with post updates and deletions made elsewhere. Each handler acts
 * only when the event's position is in range and the post at that position has the same id.
 */
package vip.mark.read.ui.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

import vip.mark.read.R;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.post.adapter.PostAdapter;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.SDProgressHUD;

/**
 * Description:浏览记录
 */
public class BrowsingHistoryActivity extends BaseActivity {
    @BindView(R.id.titleView) CommonTitleView titleView;
    @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    @BindView(R.id.refreshLayout) public SmartRefreshLayout refreshLayout;
    public PostAdapter adapter;

    @Override protected int getLayoutResId() {
        return R.layout.activity_browsing_history;
    }

    /**
     * Starts the screen with no extras, because the history is loaded inside initViews.
     */
    public static void open(Context context) {
        Intent i = new Intent(context, BrowsingHistoryActivity.class);
        context.startActivity(i);
    }

    @Override protected void initViews() {
        adapter = new PostAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BrowsingHistoryActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // No scheduler is set here, so these callbacks run on whatever thread the returned
        // Observable emits on.
        DataUtils.loadBrowsingHistory().subscribe(new Subscriber<PostDataJson>() {
            @Override public void onCompleted() {

            }

            // On failure the adapter keeps whatever it holds, which at this point is nothing, so
            // showEmpty displays the empty state.
            @Override public void onError(Throwable e) {
                showEmpty();
            }

            @Override public void onNext(PostDataJson postDataJson) {
                // A null result is replaced with a new PostDataJson so the next lines can read its
                // list field without a null check.
                if (postDataJson == null) {
                    postDataJson = new PostDataJson();
                }
                // Posts are prepared before they reach the adapter, and showEmpty runs last
                // because it reads the adapter's item count.
                DataUtils.initPostData(postDataJson.list);
                adapter.setData(postDataJson.list);
                showEmpty();
            }
        });
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new BHAlertDialog.Builder(BrowsingHistoryActivity.this).setMessage(R.string.confirm_clear_browsing_history).setCancel(R
                        .string.cancel, null)
                        .setConfirm(R.string.empty, new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // The progress HUD is dismissed on both the success path and the
                                // error path.
                                SDProgressHUD.showProgressHUB(BrowsingHistoryActivity.this);
                                DataUtils.deleteBrowsingHistory().subscribe(new Subscriber<Object>() {
                                    @Override public void onCompleted() {

                                    }

                                    @Override public void onError(Throwable e) {
                                        ToastUtil.showLENGTH_SHORT(R.string.clear_error);
                                        SDProgressHUD.dismiss(BrowsingHistoryActivity.this);
                                    }

                                    @Override public void onNext(Object o) {
                                        // The adapter is cleared only after the delete succeeds,
                                        // and showEmpty then reflects the emptied list.
                                        adapter.setData(null);
                                        showEmpty();
                                        SDProgressHUD.dismiss(BrowsingHistoryActivity.this);
                                    }
                                });

                            }
                        }).show();
            }
        });
    }

    @Override protected View isNeedLec() {
        return refreshLayout;
    }

    /**
     * Toggles the empty view from the adapter's item count: 0 items shows it, while 3 items hides
     * it.
     */
    private void showEmpty() {
        if (adapter.getData().size() == 0) {
            empty_view.showEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    /**
     * Shows the error state only when there is nothing listed, so rows that are already displayed
     * stay visible.
     */
    private void showError() {
        if (adapter.getData().size() == 0) {
            empty_view.showError();
        }
    }

    /**
     * Merges an edited post into its row. The event is ignored when it is null, before the adapter
     * exists, or when its position is past the end of the list. For example, position 5 in a
     * 5-item list fails the 5 >= 5 check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePost(UpdatePostEvent event) {
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (event.position >= adapter.getData().size()) {
            return;
        }
        PostJson postJson = adapter.getData().get(event.position);
        // The position alone is not trusted: if the post at that index has a different id, nothing
        // is changed.
        if (event.postJson.id != postJson.id) {
            return;
        }
        updatePost(event.postJson, event.position);
    }

    /**
     * Removes a deleted post's row using the same guards as updatePost: the event must be
     * non-null, the adapter must exist, the position must be in range, and the ids must match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(DeletePostEvent event) {
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (event.position >= adapter.getData().size()) {
            return;
        }
        PostJson postJson = adapter.getData().get(event.position);
        if (event.postId != postJson.id) {
            return;
        }
        adapter.remove(event.position);
    }

    /**
     * Copies the new values into the existing list object rather than replacing it. It then
     * re-runs initPostData on that object with false and redraws only that row. The bounds check
     * repeats the caller's check because this method can also be called on its own.
     */
    private void updatePost(PostJson postBean, int position) {
        if (position < adapter.getData().size()) {
            PostJson localPostBean = adapter.getData().get(position);
            DataUtils.updatePost(localPostBean, postBean);
            DataUtils.initPostData(localPostBean, false);
            adapter.refreshData(localPostBean, position);
        }

    }
}
