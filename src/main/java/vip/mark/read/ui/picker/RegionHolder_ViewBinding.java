/*
 * Binds the three views of a RegionHolder row by id in the constructor and releases them in
 * unbind. unbind must follow construction and can run only once, because it clears target.
 */
package vip.mark.read.ui.picker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class RegionHolder_ViewBinding<T extends RegionHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the row view lacks the id or the view has another type, so flag, tv_name
   * and divider are set once construction returns.
   */
  @UiThread
  public RegionHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", AppCompatImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  /**
   * Nulls the holder's view fields so they no longer refer to the row's views; a second call
   * throws because target was cleared by the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flag = null;
    target.tv_name = null;
    target.divider = null;

    this.target = null;
  }
}
