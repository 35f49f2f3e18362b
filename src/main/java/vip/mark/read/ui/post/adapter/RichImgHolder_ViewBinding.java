/*
 * Binder for RichImgHolder. The constructor finds img_thum in the source view and stores it in the
 * holder, and unbind clears that field and releases the holder.
 */
package vip.mark.read.ui.post.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class RichImgHolder_ViewBinding<T extends RichImgHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RichImgHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no R.id.img_thum view or if that view is not
    // a GlideImageView.
    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_thum = null;

    this.target = null;
  }
}
