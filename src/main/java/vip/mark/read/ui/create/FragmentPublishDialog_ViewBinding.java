/*
 * Connects FragmentPublishDialog to its inflated layout. It looks up the required views, fills the
 * three view fields, and sends clicks on five views to onItemClick through debouncing listeners.
 * Each clicked view is also kept in its own field so that unbind can remove its listener. unbind
 * clears every field and listener and works only once; a second call throws IllegalStateException.
 */
package vip.mark.read.ui.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class FragmentPublishDialog_ViewBinding<T extends FragmentPublishDialog> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  private View view2131296663;

  private View view2131296417;

  private View view2131296824;

  private View view2131296825;

  private View view2131296875;

  @UiThread
  public FragmentPublishDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the string names the field or
    // method in that error.
    target.layout = Utils.findRequiredView(source, R.id.layout_sheet_dialog, "field 'layout'");
    target.cancel = Utils.findRequiredView(source, R.id.iv_close, "field 'cancel'");
    // publish_root is both the root field and a click target, so taps on the root also reach
    // onItemClick.
    view = Utils.findRequiredView(source, R.id.publish_root, "field 'root' and method 'onItemClick'");
    target.root = view;
    view2131296663 = view;
    // DebouncingOnClickListener drops further clicks, across all such listeners, until the main
    // thread has handled the current one, which limits double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_close, "method 'onItemClick'");
    view2131296417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_publish_link, "method 'onItemClick'");
    view2131296875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create_subscription, "method 'onItemClick'");
    view2131296824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create_topic, "method 'onItemClick'");
    view2131296825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.cancel = null;
    target.root = null;

    // Removes the listeners from the kept views so they no longer point back to the dialog.
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296417.setOnClickListener(null);
    view2131296417 = null;
    view2131296875.setOnClickListener(null);
    view2131296875 = null;
    view2131296824.setOnClickListener(null);
    view2131296824 = null;
    view2131296825.setOnClickListener(null);
    view2131296825 = null;

    this.target = null;
  }
}
