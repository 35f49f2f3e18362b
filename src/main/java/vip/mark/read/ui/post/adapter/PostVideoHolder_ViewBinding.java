/*
 * Binds the cover image, duration and summary views of a PostVideoHolder after the base post
 * views. The cover's clicks go to the holder's onClick through a debouncing listener. unbind
 * clears the three fields and removes the listener through imgThumView.
 */
package vip.mark.read.ui.post.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class PostVideoHolder_ViewBinding<T extends PostVideoHolder> extends PostBaseHolder_ViewBinding<T> {
  private View imgThumView;

  @UiThread
  public PostVideoHolder_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // This one lookup feeds both the img_thum field and the click listener, which is why the error
    // message names both.
    view = Utils.findRequiredView(source, R.id.img_thum, "field 'img_thum' and method 'onClick'");
    target.img_thum = Utils.castView(view, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    imgThumView = view;
    // The debouncing listener suppresses rapid repeated clicks before they reach onClick. The
    // holder's own FastClickUtils check then applies on top of it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_summary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tv_summary'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is saved before the base unbind so the fields below can still be cleared through
    // this local.
    T target = this.target;
    super.unbind();

    target.img_thum = null;
    target.tv_time = null;
    target.tv_summary = null;

    imgThumView.setOnClickListener(null);
    imgThumView = null;
  }
}
