/*
 * Fills the topic row holder's four view fields from its layout and sends follow icon clicks to
 * the holder's onClick. unbind undoes this by clearing the fields and the listener.
 */
package vip.mark.read.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class SearchTopicAdapter$TopicSearchHolder_ViewBinding<T extends SearchTopicAdapter.TopicSearchHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the follow icon.
   */
  private View view2131296497;

  @UiThread
  public SearchTopicAdapter$TopicSearchHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_follow, "field 'iv_follow' and method 'onClick'");
    target.iv_follow = Utils.castView(view, R.id.iv_follow, "field 'iv_follow'", ImageView.class);
    view2131296497 = view;
    // The debouncing listener drops repeat clicks that arrive too quickly after one another.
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
    T target = this.target;
    // Calling unbind a second time fails here, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_thum = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.iv_follow = null;

    view2131296497.setOnClickListener(null);
    view2131296497 = null;

    this.target = null;
  }
}
