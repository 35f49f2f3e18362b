/*
 * Binds the single text view of a TellUsHolder by id in the constructor and clears it again in
 * unbind, which may run only once.
 */
package vip.mark.read.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class TellUsHolder_ViewBinding<T extends TellUsHolder> implements Unbinder {
  protected T target;

  /**
   * Throws if tv_tell_us is missing from the view or is not a TextView.
   */
  @UiThread
  public TellUsHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_tell_us = Utils.findRequiredViewAsType(source, R.id.tv_tell_us, "field 'tv_tell_us'", TextView.class);
  }

  /**
   * A second call throws because target is cleared at the end of the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_tell_us = null;

    this.target = null;
  }
}
