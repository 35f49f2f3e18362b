/*
 * Binds the cropping thumbnail of a PostWideAndLongPicHolder on top of the base post views, and
 * clears that field again on unbind.
 */
package vip.mark.read.ui.post.adapter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideCropImageView;

public class PostWideAndLongPicHolder_ViewBinding<T extends PostWideAndLongPicHolder> extends PostBaseHolder_ViewBinding<T> {
  @UiThread
  public PostWideAndLongPicHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideCropImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.img_thum = null;
  }
}
