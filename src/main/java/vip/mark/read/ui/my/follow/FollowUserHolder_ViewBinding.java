/*
 * ButterKnife binding for FollowUserHolder. The constructor looks up each annotated view in
 * source, checks its type and assigns it to the holder's field, and it routes tv_follow clicks to
 * onClick. unbind reverses this by nulling those fields and removing the listener, and it may run
 * only once.
 */
package vip.mark.read.ui.my.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.widget.avatar.AvatarView;

public class FollowUserHolder_ViewBinding<T extends FollowUserHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View tvFollowView;

  @UiThread
  public FollowUserHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", AvatarView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", AppCompatTextView.class);
    tvFollowView = view;
    // DebouncingOnClickListener swallows rapid repeat clicks before it forwards a click to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", FilletTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tv_name = null;
    target.tv_follow = null;
    target.tv_desc = null;
    target.tv_label = null;

    tvFollowView.setOnClickListener(null);
    tvFollowView = null;

    this.target = null;
  }
}
