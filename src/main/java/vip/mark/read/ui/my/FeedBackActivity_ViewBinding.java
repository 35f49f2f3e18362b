/*
 * Binds FeedBackActivity's views and click handling to a source view hierarchy, and undoes that in
 * unbind. The constructor looks up three fields by resource id through Utils, which rejects a
 * missing required view. It routes clicks on three views through debouncing listeners to
 * target.onClick. Those clicked views are kept in fields so unbind can detach their listeners.
 * unbind clears target, so calling it a second time throws.
 */
package vip.mark.read.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.StretchedImageView;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on the save-QR-code view.
   */
  private View view2131296885;

  private View view2131296607;

  private View view2131296820;

  @UiThread
  public FeedBackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_wx_num = Utils.findRequiredViewAsType(source, R.id.tv_wx_num, "field 'tv_wx_num'", TextView.class);
    // One lookup serves both the field and the click listener: the view is found once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_save_qr_code, "field 'tv_save_qr_code' and method 'onClick'");
    target.tv_save_qr_code = Utils.castView(view, R.id.tv_save_qr_code, "field 'tv_save_qr_code'", TextView.class);
    view2131296885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_ewm = Utils.findRequiredViewAsType(source, R.id.iv_ewm, "field 'iv_ewm'", StretchedImageView.class);
    view = Utils.findRequiredView(source, R.id.meun_fendback, "method 'onClick'");
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    view2131296820 = view;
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
    // Read into a local first so the null check and the field clearing below act on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_wx_num = null;
    target.tv_save_qr_code = null;
    target.iv_ewm = null;

    // Removing the listeners drops the anonymous classes' references to target, so the views no
    // longer reach the activity after unbind.
    view2131296885.setOnClickListener(null);
    view2131296885 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296820.setOnClickListener(null);
    view2131296820 = null;

    this.target = null;
  }
}
