/*
 * Binds EmptyView's six children by id for ButterKnife and attaches a DebouncingOnClickListener
 * only to the refresh text, forwarding to target.onClick. unbind clears the fields, detaches that
 * single listener and throws if the binding was already cleared.
 */
package vip.mark.read.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class EmptyView_ViewBinding<T extends EmptyView> implements Unbinder {
  protected T target;

  private View tvRefreshView;

  @UiThread
  public EmptyView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The two panels are bound as plain View because EmptyView only toggles their visibility.
    target.ll_empty = Utils.findRequiredView(source, R.id.ll_empty, "field 'll_empty'");
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
    target.ll_error = Utils.findRequiredView(source, R.id.ll_error, "field 'll_error'");
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    // The refresh view is kept in tvRefreshView so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tv_refresh' and method 'onClick'");
    target.tv_refresh = Utils.castView(view, R.id.tv_refresh, "field 'tv_refresh'", TextView.class);
    tvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageProgress = Utils.findRequiredViewAsType(source, R.id.imageProgress, "field 'imageProgress'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_empty = null;
    target.iv_empty = null;
    target.ll_error = null;
    target.tv_text = null;
    target.tv_refresh = null;
    target.imageProgress = null;

    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;

    this.target = null;
  }
}
