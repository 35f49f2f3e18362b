/*
 * Connects the footer holder of the recommended-member list to its refresh row. The constructor
 * finds the required ll_follow_refresh view in source and routes its clicks, through a debouncing
 * listener, to the holder's onClick. unbind detaches that listener and drops both references.
 */
package vip.mark.read.ui.home.adaptet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class RecommendUserAdapter$FootHolder_ViewBinding<T extends RecommendUserAdapter.FootHolder> implements Unbinder {
  protected T target;

  private View view2131296559;

  @UiThread
  public RecommendUserAdapter$FootHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_follow_refresh, "method 'onClick'");
    view2131296559 = view;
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
    // A second unbind call ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296559.setOnClickListener(null);
    view2131296559 = null;

    this.target = null;
  }
}
