/*
 * Looks up the activity's views from the source view and assigns them to the target's fields. It
 * attaches debouncing click listeners to four views, and each of them forwards to target.onclick.
 * The clickable views are kept in fields so that unbind can detach their listeners, null the
 * target's fields and drop the target.
 */
package vip.mark.read.ui.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;

public class TopicSearchChoiceListActivity_ViewBinding<T extends TopicSearchChoiceListActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept so that unbind can remove its listener.
   */
  private View view2131296487;

  private View view2131296566;

  private View view2131296308;

  private View view2131296825;

  /**
   * Every lookup is required, so a layout lacking any of these ids fails here instead of leaving a
   * null field.
   */
  @UiThread
  public TopicSearchChoiceListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BaseSmartPreloadingRefreshLayout.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onclick'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    view2131296487 = view;
    // ButterKnife's debouncing listener passes the click to target.onclick, which switches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_not_choose, "field 'll_not_choose' and method 'onclick'");
    target.ll_not_choose = Utils.castView(view, R.id.ll_not_choose, "field 'll_not_choose'", LinearLayout.class);
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // ll_create_topic is bound as a field only and gets no click listener.
    target.ll_create_topic = Utils.findRequiredViewAsType(source, R.id.ll_create_topic, "field 'll_create_topic'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onclick'");
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create_topic, "method 'onclick'");
    view2131296825 = view;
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
    // A second unbind call throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.et_search = null;
    target.iv_delete = null;
    target.ll_not_choose = null;
    target.ll_create_topic = null;

    // Listeners are removed before the views are released, so the views no longer reference the
    // target.
    view2131296487.setOnClickListener(null);
    view2131296487 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296825.setOnClickListener(null);
    view2131296825 = null;

    this.target = null;
  }
}
