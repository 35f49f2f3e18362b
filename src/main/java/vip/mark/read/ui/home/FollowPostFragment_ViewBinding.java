/*
 * Binds FollowPostFragment's tips text, its tips container and its refresh layout from the given
 * view by id, and each lookup fails if its view is missing. ll_tips is kept as a plain View, while
 * the others are cast to their field types. unbind nulls all three fields and the target, and
 * throws if called a second time.
 */
package vip.mark.read.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;

public class FollowPostFragment_ViewBinding<T extends FollowPostFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FollowPostFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.ll_tips = Utils.findRequiredView(source, R.id.ll_tips, "field 'll_tips'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BaseSmartPreloadingRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_tips = null;
    target.ll_tips = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
