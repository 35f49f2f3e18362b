/*
 * Connects SearchActivity's annotated fields to views found in source, and sends clicks on the
 * delete icon, back button, clear-history text and root view to SearchActivity.onclick, each
 * through a debouncing listener. The four clicked views are held in fields so unbind can detach
 * their listeners. unbind also nulls every bound field on the activity and throws if the bindings
 * were already cleared.
 */
package vip.mark.read.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.indicator.MagicIndicator;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * One field per clickable view, held only so unbind can remove its listener; the iv_delete view
   * is also stored in the activity's iv_delete field.
   */
  private View view2131296487;

  private View view2131296308;

  private View view2131296843;

  private View view2131296688;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, and the typed lookups also
    // check the view's class, so a layout that drops or retypes one of these views fails at bind
    // time.
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // iv_delete is both a bound field and a click target, so one lookup serves both and the view
    // is cast afterwards.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onclick'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    view2131296487 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.frame_history = Utils.findRequiredView(source, R.id.frame_history, "field 'frame_history'");
    target.ll_result = Utils.findRequiredView(source, R.id.ll_result, "field 'll_result'");
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.rv_history = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rv_history'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // back, tv_his_delete and root are click-only; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.back, "method 'onclick'");
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_his_delete, "method 'onclick'");
    view2131296843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root, "method 'onclick'");
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_search = null;
    target.iv_delete = null;
    target.frame_history = null;
    target.ll_result = null;
    target.magicIndicator = null;
    target.rv_history = null;
    target.viewPager = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that reach the activity.
    view2131296487.setOnClickListener(null);
    view2131296487 = null;
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296843.setOnClickListener(null);
    view2131296843 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;

    this.target = null;
  }
}
