/*
 * Binds the five view fields of BHUpdateDialog by id from the inflated source view, and clears
 * them again on unbind. The required-view lookups fail if an id is missing or a view has the wrong
 * type.
 */
package vip.mark.read.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class BHUpdateDialog_ViewBinding<T extends BHUpdateDialog> implements Unbinder {
  protected T target;

  @UiThread
  public BHUpdateDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_update = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tv_update'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    // The divider line is looked up as a plain View, so it needs no type check.
    target.view_bottom_line = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'view_bottom_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_content = null;
    target.tv_update = null;
    target.tv_title = null;
    target.tv_cancel = null;
    target.view_bottom_line = null;

    this.target = null;
  }
}
