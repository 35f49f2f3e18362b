/*
 * Attaches the four views of a topic row to a TopicMyHolder and sends debounced taps on tv_follow
 * to the holder's onClick. unbind nulls those fields and removes that listener, and it throws if
 * called again once target is cleared.
 */
package vip.mark.read.ui.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class TopicMyHolder_ViewBinding<T extends TopicMyHolder> implements Unbinder {
  protected T target;

  /**
   * Keeps the tv_follow view so that unbind can remove its listener.
   */
  private View view2131296838;

  @UiThread
  public TopicMyHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    // tv_follow is the only view here given a listener; the row's own click listener is set by the
    // holder in bind.
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    view2131296838 = view;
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
    // target is null only after an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_thum = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.tv_follow = null;

    // The listener captures target, so it is detached before the reference is dropped.
    view2131296838.setOnClickListener(null);
    view2131296838 = null;

    this.target = null;
  }
}
