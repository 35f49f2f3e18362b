/*
 * Shows one member's posts in pages, keyed by the member id that newInstance stores in the
 * arguments and initViews reads back. Pages come from the post API on an io thread and are handed
 * to the base class's subscriber on the main thread. How the empty view looks depends on the
 * rendered flag that the host sets. After an empty or failed load, a MemberStopRefreshEvent is
 * posted so the host can end its refresh. A MemberRefreshEvent makes the fragment reload from the
 * first page, but only while it is visible.
 */
package vip.mark.read.ui.my.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.post.BasePostLoadFragment;
import vip.mark.read.ui.post.event.MemberRefreshEvent;
import vip.mark.read.ui.post.event.MemberStopRefreshEvent;

public class MemberPostFragment extends BasePostLoadFragment {

  public static final String INTENT_MID = "mid";
  private PostApi postApi = new PostApi();
  private long mid;
  /**
   * Pixel height used for the empty view in the rendered state; it starts at 350dp and
   * setEmptyViewHeight keeps it at or above that.
   */
  private int emptyViewHeight;
  private boolean rendered;

  public static MemberPostFragment newInstance(long mid) {
    MemberPostFragment memberPostFragment = new MemberPostFragment();
    Bundle bundle = new Bundle();
    bundle.putLong(INTENT_MID, mid);
    memberPostFragment.setArguments(bundle);
    return memberPostFragment;
  }

  @Override
  protected void initViews() {
    // getArguments() is null unless the fragment was built with newInstance, so creating it any
    // other way fails here.
    mid = getArguments().getLong(INTENT_MID);
    adapter.isMemberD = true;
    emptyViewHeight = UIUtils.dpToPx(350);
  }

  @Override
  protected void fetchData(String last_id) {
    // A null or empty last_id asks for the first page, and the flag passed to
    // getProgressSubscriber tells the base class which case this is.
    postApi.userListPost(mid, last_id)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(getProgressSubscriber(TextUtils.isEmpty(last_id)));
  }

  @Override
  protected void showEmpty() {
    // When rendered, an empty list shows a waiting message at the fixed emptyViewHeight and a
    // non-empty list hides the empty view. Otherwise the empty view fills its parent and the base
    // class's empty state is shown.
    if (rendered) {
      if (adapter.getData().isEmpty()) {
        empty_view.getLayoutParams().height = emptyViewHeight;
        empty_view.requestLayout();
        empty_view.showEmpty(getString(R.string.organizing_articles_please_refresh_later), R.mipmap.ic_empty_waiting);
      } else {
        empty_view.hideEmpty();
      }
    } else {
      empty_view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      empty_view.requestLayout();
      super.showEmpty();
    }
    // Posted on both branches, so the host's refresh is always told to stop.
    EventBus.getDefault().post(new MemberStopRefreshEvent());
  }

  @Override
  protected void showError() {
    super.showError();
    EventBus.getDefault().post(new MemberStopRefreshEvent());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @SuppressWarnings("unused")
  public void refresh(MemberRefreshEvent event) {
    // Only the visible fragment reloads, and not before its refresh layout exists.
    if (getUserVisibleHint() && refreshLayout != null) {
      if (adapter != null && adapter.getData().size() > 0) {
        refreshLayout.recyclerView.scrollToPosition(0);
      }
      fetchData(null);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Records the analytics event on every visibility change, both hiding and showing.
    MobclickAgent.onEvent(getContext(), "userDetailPageShowPost");
  }

  public void setRendered(boolean rendered) {
    this.rendered = rendered;
    // Before onResume the flag is only stored; the next showEmpty applies it.
    if (isResumed()) {
      if (rendered) {
        if (adapter.getData().isEmpty()) {
          empty_view.getLayoutParams().height = emptyViewHeight;
          empty_view.requestLayout();
          empty_view.showEmpty(getString(R.string.organizing_articles_please_refresh_later), R.mipmap.ic_empty_waiting);
        } else {
          empty_view.hideEmpty();
        }
      } else {
        empty_view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        empty_view.requestLayout();
        super.showEmpty();
      }
    }
  }

  /**
   * Clamps to at least 350dp. For example, a request of 200px on a device where 350dp is 700px
   * gives 700px. The assignment on the next line is always overwritten by the branch below.
   */
  public void setEmptyViewHeight(int height) {
    emptyViewHeight = height;
    int min = UIUtils.dpToPx(350);
    if (height > min) {
      emptyViewHeight = height;
    } else {
      emptyViewHeight = min;
    }
  }

}
