/*
 * Binds the picture and the delete icon of an ImgAdapter.ImgHolder from its row view and nulls
 * both on unbind. A second unbind throws IllegalStateException because the target is already
 * cleared.
 */
package vip.mark.read.ui.post.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class ImgAdapter$ImgHolder_ViewBinding<T extends ImgAdapter.ImgHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ImgAdapter$ImgHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both ids must be present in source with the stated types, or the lookup fails with a message
    // naming the field.
    target.viewPicture = Utils.findRequiredViewAsType(source, R.id.viewPicture, "field 'viewPicture'", AppCompatImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPicture = null;
    target.iv_delete = null;

    this.target = null;
  }
}
