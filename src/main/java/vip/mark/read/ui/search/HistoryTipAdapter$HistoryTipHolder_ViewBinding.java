/*
 * Wires a HistoryTipHolder to its row layout: it finds the title TextView and sends clicks on the
 * delete icon to the holder's onClick through a debouncing listener. unbind reverses this, and
 * calling it a second time throws.
 */
package vip.mark.read.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class HistoryTipAdapter$HistoryTipHolder_ViewBinding<T extends HistoryTipAdapter.HistoryTipHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener from the delete icon.
   */
  private View view2131296487;

  @UiThread
  public HistoryTipAdapter$HistoryTipHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the row layout lacks the id or, for the typed lookup, if the
    // view is not a TextView, so a layout change fails here at bind time.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
    view2131296487 = view;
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
    // unbind nulls target at its end, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;

    view2131296487.setOnClickListener(null);
    view2131296487 = null;

    this.target = null;
  }
}
