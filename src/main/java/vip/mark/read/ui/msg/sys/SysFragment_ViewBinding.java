/*
 * Assigns SysFragment's refreshLayout from the R.id.refreshlayout view under the given root, and
 * fails at construction if that view is absent or of another type. unbind clears the field and the
 * target, so a second unbind throws IllegalStateException.
 */
package vip.mark.read.ui.msg.sys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;

public class SysFragment_ViewBinding<T extends SysFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SysFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BaseSmartPreloadingRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;

    this.target = null;
  }
}
