/*
 * Binds the text and image views of a CommentEmptyHolder by id in the constructor and releases
 * them in unbind, which must come after construction and only once.
 */
package vip.mark.read.ui.post.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class CommentEmptyHolder_ViewBinding<T extends CommentEmptyHolder> implements Unbinder {
  protected T target;

  /**
   * Both lookups throw if the view is missing or has another type, so tv_text and iv_empty are set
   * once construction returns.
   */
  @UiThread
  public CommentEmptyHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
  }

  /**
   * A second call throws because target is cleared at the end of the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_text = null;
    target.iv_empty = null;

    this.target = null;
  }
}
