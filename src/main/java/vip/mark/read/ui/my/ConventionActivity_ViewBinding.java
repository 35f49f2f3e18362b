/*
 * Connects the two menu views of a ConventionActivity to its onClick. It wraps each one in a
 * Butter Knife DebouncingOnClickListener, which drops rapid repeat taps. Both views are kept in
 * fields so that unbind can detach their listeners. unbind may run only once: a second call throws
 * IllegalStateException.
 */
package vip.mark.read.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class ConventionActivity_ViewBinding<T extends ConventionActivity> implements Unbinder {
  protected T target;

  private View view2131624080;

  private View view2131624081;

  @UiThread
  public ConventionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the description string names the
    // method the view was needed for.
    view = Utils.findRequiredView(source, R.id.meun_content_protection, "method 'onClick'");
    view2131624080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_community_convention, "method 'onClick'");
    view2131624081 = view;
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
    // A null target means unbind already ran, so a repeated call fails loudly instead of acting on
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131624080.setOnClickListener(null);
    view2131624080 = null;
    view2131624081.setOnClickListener(null);
    view2131624081 = null;

    // Clearing target last also makes any later unbind call take the exception path.
    this.target = null;
  }
}
