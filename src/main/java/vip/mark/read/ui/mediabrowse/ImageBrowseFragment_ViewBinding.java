/*
 * Binds ImageBrowseFragment's four annotated views from an inflated layout and attaches a
 * debounced click listener on root that calls the fragment's onClick. unbind clears every field it
 * set, detaches that listener, and can succeed only once.
 */
package vip.mark.read.ui.mediabrowse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.ui.mediabrowse.dragzoom.DragZoomLayout;
import vip.mark.read.widget.MediaBrowseLayout;
import vip.mark.read.widget.RoundProgressBar;
import vip.mark.read.widget.bigImage.BigImageView;

public class ImageBrowseFragment_ViewBinding<T extends ImageBrowseFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the root view so unbind can remove its click listener.
   */
  private View view2131296688;

  @UiThread
  public ImageBrowseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.big_image = Utils.findRequiredViewAsType(source, R.id.big_image, "field 'big_image'", BigImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.roundPBar, "field 'progressView'", RoundProgressBar.class);
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", MediaBrowseLayout.class);
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dragZoomLayout = Utils.findRequiredViewAsType(source, R.id.dragZoomLayout, "field 'dragZoomLayout'", DragZoomLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.big_image = null;
    target.progressView = null;
    target.root = null;
    target.dragZoomLayout = null;

    view2131296688.setOnClickListener(null);
    view2131296688 = null;

    this.target = null;
  }
}
