/*
 * Connects TopListFragment's annotated fields to views in its inflated layout, and routes clicks
 * on the three tabs to onclick. The constructor looks up each view by id and fails with the quoted
 * description if one is missing or has the wrong type. unbind clears every field and listener, and
 * it may run only once per binding.
 */
package vip.mark.read.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import vip.mark.read.R;

public class TopListFragment_ViewBinding<T extends TopListFragment> implements Unbinder {
  protected T target;

  /**
   * The tab views are held here so that unbind can remove the click listeners the constructor set
   * on them.
   */
  private View tvMyTopicView;

  private View tvRiseView;

  private View tvHotView;

  @UiThread
  public TopListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_my_topic, "field 'tv_my_topic' and method 'onclick'");
    target.tv_my_topic = Utils.castView(view, R.id.tv_my_topic, "field 'tv_my_topic'", TextView.class);
    tvMyTopicView = view;
    // DebouncingOnClickListener ignores further clicks on bound views until the main thread has
    // handled the current one, so rapid taps do not switch pages twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rise, "field 'tv_rise' and method 'onclick'");
    target.tv_rise = Utils.castView(view, R.id.tv_rise, "field 'tv_rise'", TextView.class);
    tvRiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hot, "field 'tv_hot' and method 'onclick'");
    target.tv_hot = Utils.castView(view, R.id.tv_hot, "field 'tv_hot'", TextView.class);
    tvHotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after an earlier unbind, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.tv_my_topic = null;
    target.tv_rise = null;
    target.tv_hot = null;
    target.viewPager = null;

    // Removing the listeners drops their references to target, so the old views no longer hold the
    // fragment.
    tvMyTopicView.setOnClickListener(null);
    tvMyTopicView = null;
    tvRiseView.setOnClickListener(null);
    tvRiseView = null;
    tvHotView.setOnClickListener(null);
    tvHotView = null;

    this.target = null;
  }
}
