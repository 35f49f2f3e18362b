/*
 * Connects a ReplyUnHolder to its row layout. The constructor finds each required view by id,
 * casts it to the field's type and assigns it, and unbind later clears those fields. The avatar
 * and name views also get DebouncingOnClickListeners that forward to target.onClick. Those two
 * views are kept so that unbind can detach the listeners. The constructor runs on the UI thread
 * before bind touches the fields, and unbind may succeed only once.
 */
package vip.mark.read.ui.msg.reply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.avatar.MiddleAvatarView;
import vip.mark.read.widget.glide.GlideImageView;

public class ReplyUnHolder_ViewBinding<T extends ReplyUnHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the listener set on it.
   */
  private View avatarClickView;

  private View nameClickView;

  @UiThread
  public ReplyUnHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView' and method 'onClick'");
    target.avatarView = Utils.castView(view, R.id.avatarView, "field 'avatarView'", MiddleAvatarView.class);
    avatarClickView = view;
    // The debouncing wrapper drops rapid repeat taps before they reach onClick, in addition to the
    // holder's own FastClickUtils check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'onClick'");
    target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    nameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These fields are only looked up and type-checked, and get no listeners.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.iv_message_like = Utils.findRequiredViewAsType(source, R.id.iv_message_like, "field 'iv_message_like'", ImageView.class);
    target.tv_to_comment = Utils.findRequiredViewAsType(source, R.id.tv_to_comment, "field 'tv_to_comment'", TextView.class);
    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    target.tv_commented_on_your = Utils.findRequiredViewAsType(source, R.id.tv_commented_on_your, "field 'tv_commented_on_your'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tv_name = null;
    target.tv_time = null;
    target.tv_comment = null;
    target.iv_message_like = null;
    target.tv_to_comment = null;
    target.img_thum = null;
    target.tv_commented_on_your = null;

    // Clearing the listeners drops the references the views hold back to this binding and its
    // holder.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    nameClickView.setOnClickListener(null);
    nameClickView = null;

    this.target = null;
  }
}
