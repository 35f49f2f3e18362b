/*
 * Fills TopicTimeHolder's view fields from source and connects iv_follow's clicks to the holder's
 * onClick through a debouncing listener. unbind nulls every field, removes that listener and
 * clears target. The row's own click listener is not set here; the holder sets it in bind.
 */
package vip.mark.read.ui.home.adaptet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class TopicTimeHolder_ViewBinding<T extends TopicTimeHolder> implements Unbinder {
  protected T target;

  private View view2131296497;

  @UiThread
  public TopicTimeHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_topic_created = Utils.findRequiredViewAsType(source, R.id.iv_topic_created, "field 'iv_topic_created'", ImageView.class);
    target.ffl_view = Utils.findRequiredViewAsType(source, R.id.ffl_view, "field 'ffl_view'", FrameLayout.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // One lookup serves both the field and the click method. Its description names both uses, so a
    // missing view reports where it was needed.
    view = Utils.findRequiredView(source, R.id.iv_follow, "field 'iv_follow' and method 'onClick'");
    target.iv_follow = Utils.castView(view, R.id.iv_follow, "field 'iv_follow'", ImageView.class);
    // Kept so that unbind can remove the listener from the same view after the holder's field has
    // been nulled.
    view2131296497 = view;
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
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_thum = null;
    target.tv_title = null;
    target.iv_topic_created = null;
    target.ffl_view = null;
    target.tv_desc = null;
    target.tv_count = null;
    target.iv_follow = null;

    view2131296497.setOnClickListener(null);
    view2131296497 = null;

    this.target = null;
  }
}
