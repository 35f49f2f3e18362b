/*
 * Attaches the three views a PostDetailsFragment needs from its inflated layout and releases them
 * again. The constructor fills the fragment's fields from source, and unbind must then be called
 * exactly once to drop them.
 */
package vip.mark.read.ui.post.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.SmoothScrollView;

public class PostDetailsFragment_ViewBinding<T extends PostDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PostDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", SmoothScrollView.class);
    target.fl_container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerview = null;
    target.nestedScrollView = null;
    target.fl_container = null;

    // Clearing target last is what makes the guard above trip on any later call.
    this.target = null;
  }
}
