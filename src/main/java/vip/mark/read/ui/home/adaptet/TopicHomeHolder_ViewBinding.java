/*
 * Fills TopicHomeHolder's view fields. The constructor looks up each id in source and assigns the
 * view, cast to the given class where one is named, to the holder. unbind sets those fields back
 * to null. No click listener is attached here, because the holder sets its own in bind.
 */
package vip.mark.read.ui.home.adaptet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class TopicHomeHolder_ViewBinding<T extends TopicHomeHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TopicHomeHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in source or the view is not of the given
    // class, so the layout must contain all seven ids.
    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_show_desc = Utils.findRequiredViewAsType(source, R.id.tv_show_desc, "field 'tv_show_desc'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_thum = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.tv_show_desc = null;
    target.tv_count = null;
    target.tv_follow = null;
    target.view_line = null;

    this.target = null;
  }
}
