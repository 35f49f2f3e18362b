/*
 * Connects a BaseSmartRefreshLayout to its views. The constructor finds the recycler view and the
 * refresh layout by id inside source and stores them on the target, and unbind nulls those fields
 * and drops the target.
 */
package vip.mark.read.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import vip.mark.read.R;

public class BaseSmartRefreshLayout_ViewBinding<T extends BaseSmartRefreshLayout> implements Unbinder {
  protected T target;

  @UiThread
  public BaseSmartRefreshLayout_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
