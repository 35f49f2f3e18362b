/*
 * Wires the views of a TargetHolder layout into the holder's fields with ButterKnife and routes
 * taps on tv_follow to the holder's onClick. The constructor looks up each required view by id and
 * casts it to its field's type. unbind reverses this: it nulls every bound field, detaches the
 * follow click listener and drops the target, so it can run only once.
 */
package vip.mark.read.ui.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import vip.mark.read.R;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.widget.glide.GlideCoverImageView;

public class TargetHolder_ViewBinding<T extends TargetHolder> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.tv_follow so unbind can still remove the click listener after the
   * holder's field has been nulled.
   */
  private View tvFollowView;

  @UiThread
  public TargetHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", GlideCoverImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    tvFollowView = view;
    // DebouncingOnClickListener drops repeated taps that arrive together, so a quick double tap on
    // follow reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", FilletTextView.class);
    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", LottieAnimationView.class);
    target.tv_you_may_want = Utils.findRequiredViewAsType(source, R.id.tv_you_may_want, "field 'tv_you_may_want'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.avatarView = null;
    target.tv_title = null;
    target.tv_follow = null;
    target.tv_desc = null;
    target.tv_label = null;
    target.animation_view = null;
    target.tv_you_may_want = null;

    tvFollowView.setOnClickListener(null);
    tvFollowView = null;

    this.target = null;
  }
}
