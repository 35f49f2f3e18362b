/*
 * Assigns SysHolder's five view fields from the row layout by id, failing fast when a view is
 * absent or has the wrong type, and clears them in unbind. No click listeners are bound here
 * because SysHolder sets its own row listener in bind.
 */
package vip.mark.read.ui.msg.sys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class SysHolder_ViewBinding<T extends SysHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SysHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_see_details = Utils.findRequiredViewAsType(source, R.id.tv_see_details, "field 'tv_see_details'", TextView.class);
    // view_line is a plain View, so it needs only the lookup and no cast.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_desc = null;
    target.tv_time = null;
    target.tv_see_details = null;
    target.view_line = null;

    this.target = null;
  }
}
