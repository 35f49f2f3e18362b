/*
 * Binds a TargetAddHolder's row views with ButterKnife. Three fields are looked up by id and cast,
 * and the delete icon gets a debounced click listener that forwards to the holder's onClick.
 * unbind clears those fields and the listener, then drops the target, so a second call to unbind
 * throws IllegalStateException.
 */
package vip.mark.read.ui.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideCoverImageView;

public class TargetAddAdapter$TargetAddHolder_ViewBinding<T extends TargetAddAdapter.TargetAddHolder> implements Unbinder {
  protected T target;

  private View ivDeleteView;

  @UiThread
  public TargetAddAdapter$TargetAddHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", GlideCoverImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    // iv_delete has no field on the holder; its view is kept in ivDeleteView only so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClick'");
    ivDeleteView = view;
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

    target.avatarView = null;
    target.tv_title = null;
    target.tv_desc = null;

    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;

    this.target = null;
  }
}
