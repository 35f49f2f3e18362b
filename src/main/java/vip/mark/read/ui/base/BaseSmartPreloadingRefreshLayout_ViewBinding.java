/*
 * ButterKnife view binding for BaseSmartPreloadingRefreshLayout. The constructor looks up each
 * annotated view by id in source and assigns it to the target's public fields, and unbind clears
 * those fields again. Binding must happen before the target uses any of these fields, and unbind
 * may run only once.
 */
package vip.mark.read.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import vip.mark.read.R;

public class BaseSmartPreloadingRefreshLayout_ViewBinding<T extends BaseSmartPreloadingRefreshLayout> implements Unbinder {
  protected T target;

  @UiThread
  public BaseSmartPreloadingRefreshLayout_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the string
    // names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_home_topic_more = Utils.findRequiredViewAsType(source, R.id.ll_home_topic_more, "field 'll_home_topic_more'", LinearLayout.class);
    target.tv_topic_more_title = Utils.findRequiredViewAsType(source, R.id.tv_topic_more_title, "field 'tv_topic_more_title'", TextView.class);
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;
    target.ll_home_topic_more = null;
    target.tv_topic_more_title = null;
    target.tv_more = null;

    this.target = null;
  }
}
