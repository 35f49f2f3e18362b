/*
 * Wires the views of a PostDescHolder on top of the base post binding and undoes that wiring
 * later. The constructor looks up the thumbnail, the summary text and the collapsible content, and
 * sends long presses on the content to the holder. unbind clears those fields and removes the
 * listener. The content view is kept in a field so unbind can reach it after the holder's own
 * field has been set to null.
 */
package vip.mark.read.ui.post.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.CollapseLayout;
import vip.mark.read.widget.glide.GlideImageView;

public class PostDescHolder_ViewBinding<T extends PostDescHolder> extends PostBaseHolder_ViewBinding<T> {
  private View postContentView;

  @UiThread
  public PostDescHolder_ViewBinding(final T target, View source) {
    super(target, source);

    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    target.tv_summary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tv_summary'", TextView.class);
    View view;
    // One lookup serves both the postContent field and the long-press listener, so the error
    // message names both.
    view = Utils.findRequiredView(source, R.id.tvPostContent, "field 'postContent' and method 'onLongClick'");
    target.postContent = Utils.castView(view, R.id.tvPostContent, "field 'postContent'", CollapseLayout.class);
    postContentView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied before the base unbind runs, so the fields below can still be reached
    // through this local whatever the base teardown does to its own field.
    T target = this.target;
    super.unbind();

    target.img_thum = null;
    target.tv_summary = null;
    target.postContent = null;

    postContentView.setOnLongClickListener(null);
    postContentView = null;
  }
}
