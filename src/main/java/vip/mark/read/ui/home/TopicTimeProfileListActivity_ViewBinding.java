/*
 * Copies two required child views from a source view into the activity's refreshLayout and
 * titleView fields, and clears them again on unbind. Construct it after the layout is inflated;
 * unbind nulls the fields and drops the held target, so a second unbind call throws.
 */
package vip.mark.read.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.widget.CommonTitleView;

public class TopicTimeProfileListActivity_ViewBinding<T extends TopicTimeProfileListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TopicTimeProfileListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, through Butter Knife's required lookup.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BaseSmartPreloadingRefreshLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.titleView = null;

    this.target = null;
  }
}
