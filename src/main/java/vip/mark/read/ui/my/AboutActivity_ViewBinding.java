/*
 * Connects AboutActivity to its layout. It looks up tv_version_name and attaches debouncing click
 * listeners to iv_left and tv_update_version, both forwarding to target.onClick. It keeps each
 * clicked view so that unbind can detach exactly those listeners and clear the target's field.
 */
package vip.mark.read.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the listener from the iv_left view.
   */
  private View view2131230958;

  private View view2131231196;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookup fails with an error naming the field if the layout lacks this id or the
    // view is not a TextView.
    target.tv_version_name = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tv_version_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    view2131230958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update_version, "method 'onClick'");
    view2131231196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a second call throws instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_version_name = null;

    // Listeners are set to null so the views no longer hold the activity through the anonymous
    // listeners.
    view2131230958.setOnClickListener(null);
    view2131230958 = null;
    view2131231196.setOnClickListener(null);
    view2131231196 = null;

    this.target = null;
  }
}
