/*
 * Binds CollapseLayout's three child views by id and routes a click on each to its onClick through
 * debouncing listeners. The constructor keeps each view so unbind can detach the listeners and
 * null the target's fields. unbind works once; a second call throws IllegalStateException.
 */
package vip.mark.read.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class CollapseLayout_ViewBinding<T extends CollapseLayout> implements Unbinder {
  protected T target;

  private View view2131296827;

  private View view2131296864;

  private View view2131296831;

  @UiThread
  public CollapseLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the inflated view, so
    // the layout must contain all three ids.
    view = Utils.findRequiredView(source, R.id.tv_desc, "field 'tv_desc' and method 'onClick'");
    target.tv_desc = Utils.castView(view, R.id.tv_desc, "field 'tv_desc'", CollapsedTextView.class);
    view2131296827 = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one it has handled, so
    // a rapid double tap toggles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tv_open' and method 'onClick'");
    target.tv_open = Utils.castView(view, R.id.tv_open, "field 'tv_open'", TextView.class);
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down, "field 'tv_down' and method 'onClick'");
    target.tv_down = Utils.castView(view, R.id.tv_down, "field 'tv_down'", TextView.class);
    view2131296831 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_desc = null;
    target.tv_open = null;
    target.tv_down = null;

    // Listeners are removed before the references are dropped, so the views can no longer call
    // into the unbound target.
    view2131296827.setOnClickListener(null);
    view2131296827 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
    view2131296831.setOnClickListener(null);
    view2131296831 = null;

    this.target = null;
  }
}
