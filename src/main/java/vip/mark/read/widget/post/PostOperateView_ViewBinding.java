/*
 * Uses ButterKnife to bind PostOperateView's view fields to views in the source layout. It sends
 * taps on iv_like and iv_dislike to the target's onClick through debouncing listeners. unbind
 * reverses this once: it nulls the fields, detaches the two listeners, and a second call throws.
 */
package vip.mark.read.widget.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class PostOperateView_ViewBinding<T extends PostOperateView> implements Unbinder {
  protected T target;

  /**
   * Holds the like view so unbind can remove its listener.
   */
  private View view2131296502;

  /**
   * Holds the dislike view for the same reason.
   */
  private View view2131296493;

  @UiThread
  public PostOperateView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout or the view has a different
    // type.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_point = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tv_point'", TextView.class);
    target.tv_read_count = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'tv_read_count'", TextView.class);
    target.tv_comment_count = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tv_comment_count'", TextView.class);
    target.tv_like = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_like'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'iv_like' and method 'onClick'");
    target.iv_like = Utils.castView(view, R.id.iv_like, "field 'iv_like'", ImageView.class);
    view2131296502 = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dislike, "field 'iv_dislike' and method 'onClick'");
    target.iv_dislike = Utils.castView(view, R.id.iv_dislike, "field 'iv_dislike'", ImageView.class);
    view2131296493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_delete_post = Utils.findRequiredViewAsType(source, R.id.iv_delete_post, "field 'iv_delete_post'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_point = null;
    target.tv_read_count = null;
    target.tv_comment_count = null;
    target.tv_like = null;
    target.iv_like = null;
    target.iv_dislike = null;
    target.iv_delete_post = null;

    // Listeners are removed from the views held here, since the target's fields are already null.
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
    view2131296493.setOnClickListener(null);
    view2131296493 = null;

    // Clearing the target marks these bindings as released.
    this.target = null;
  }
}
