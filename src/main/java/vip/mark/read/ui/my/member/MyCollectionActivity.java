/*
 * Lists the current user's favorited posts with pull-to-refresh and load-more. Pages are fetched
 * with a cursor, lastId, which each response supplies for the next request. A first page (empty
 * cursor) replaces the list, and later pages are appended. Delete events remove a matching post at
 * once. Update events are stored and applied in onResume: the post is refreshed while it is still
 * favored and removed once it is not.
 */
package vip.mark.read.ui.my.member;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public class MyCollectionActivity extends BaseActivity {
  @BindView(R.id.refreshlayout)
  public BaseSmartPreloadingRefreshLayout refreshLayout;
  private PostApi postApi = new PostApi();
  /**
   * Cursor for the next page; null until the first response arrives, so the first load fetches
   * page one.
   */
  private String lastId;
  private PostOldAdapter adapter;
  private PostJson updatePost;
  /**
   * Position of the pending updatePost; it is meaningful only while updatePost is non-null.
   */
  private int updatePostPosition;

  public static void open(Context context) {
    Intent intent = new Intent(context, MyCollectionActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected View isNeedLec() {
    return refreshLayout;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_my_collection;
  }

  @Override
  protected void initViews() {
    adapter = new PostOldAdapter(this, label);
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
        // Load-more goes through setData, which uses the stored lastId cursor.
        setData();
      }
    });

    empty_view.setOnErrorClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A retry after an error also resumes from the stored cursor, which is still null if the
        // first page never loaded.
        setData();
      }
    });

    setData();
  }

  @SuppressWarnings("unchecked")
  protected void setData() {
    // Offline, no request is made; a toast and the error view are shown instead.
    if (NetUtils.checkNet(this)) {
      // The full-screen loading view appears only when there is nothing listed yet, so a load-more
      // keeps the visible posts.
      if (adapter.getData().isEmpty()) {
        empty_view.showLoading();
      }
      fetchData(lastId);
    } else {
      ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
      empty_view.showError();
    }
  }

  private void fetchData(final String lastId) {
    postApi.userListFavor(lastId)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new ProgressSubscriber<PostDataJson>(this, false, true) {
        @Override
        public void onNext(PostDataJson postData) {
          // A null response is handled as an empty page: on the first page it clears the list, and
          // its more flag ends paging.
          if (postData == null) {
            postData = new PostDataJson();
          }

          if (!ListUtils.isEmpty(postData.list)) {
            DataUtils.initPostData(postData.list);
            for (PostJson postJson : postData.list) {
              // Every post in this list is marked to show the add-follow control.
              postJson.isShowAddFollow = true;
            }
          }

          // This tests the captured parameter, not the field, so the check matches the request
          // that produced this response.
          if (TextUtils.isEmpty(lastId)) {
            if (!ListUtils.isEmpty(postData.list)) {
              adapter.setData(postData.list);
            } else {
              // An empty list is set instead of skipping, so an earlier list is cleared on
              // refresh.
              adapter.setData(new ArrayList());
            }
          } else {
            if (!ListUtils.isEmpty(postData.list)) {
              adapter.addData(postData.list);
            }
          }

          // more false disables further load-more until the next refresh.
          if (!postData.more) {
            // 显示没有更多数据
            refreshLayout.finishLoadMoreWithNoMoreData();
          } else {
            refreshLayout.finishLoadMore();
          }
          // The field is updated only after the data is applied, ready for the next load-more.
          MyCollectionActivity.this.lastId = postData.last_id;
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
    // 结束刷新
    refreshLayout.finishRefresh();
    if (adapter.getData().isEmpty()) {
      empty_view.showEmpty();
    } else {
      empty_view.hideEmpty();
    }
  }

  private void showError() {
    // 结束加载更多
    refreshLayout.finishLoadmoreWithError();
    refreshLayout.finishRefresh();
    // The error view appears only when nothing is listed, so a failed load-more keeps the posts
    // already shown.
    if (adapter.getData().isEmpty()) {
      empty_view.showError();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @SuppressWarnings("unused")
  public void deletePost(DeletePostEvent event) {
    if (event == null || adapter == null) {
      return;
    }
    // The bounds check prevents an out-of-range read, and the id check makes sure the post at that
    // position is the one that was deleted. Any pending update is dropped because positions shift
    // after removal.
    if (event.position < adapter.getData().size() && event.postId == ((PostJson) adapter.getData().get(event.position)).id) {
      updatePost = null;
      adapter.remove(event.position);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Updates collected while the screen was in the background are applied once it returns, then
    // cleared.
    if (updatePost != null) {
      updatePost();
      updatePost = null;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @SuppressWarnings("unused")
  public void updatePost(UpdatePostEvent event) {
    if (event == null || adapter == null) {
      return;
    }
    // Only the latest matching update is kept; a later event overwrites an earlier pending one.
    if (event.position < adapter.getData().size() && event.postJson.id == ((PostJson) adapter.getData().get(event.position)).id) {
      updatePost = event.postJson;
      updatePostPosition = event.position;
    }
  }

  /**
   * The position is checked again because the list may have shrunk since the event; for example,
   * position 3 is applied only while the list holds at least 4 posts.
   */
  private void updatePost() {
    //判断位置
    if (updatePostPosition < adapter.getData().size()) {
      // A post that is still favored has the new fields merged into the listed item and is redrawn
      // in place; one that is no longer favored leaves this list.
      if (updatePost.favored) {
        PostJson json = (PostJson) adapter.getData().get(updatePostPosition);
        DataUtils.updatePost(json, updatePost);
        DataUtils.initPostData(json, false);
        adapter.refreshData(json, updatePostPosition);
      } else {
        adapter.remove(updatePostPosition);
      }
    }
  }
}
