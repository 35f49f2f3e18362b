/*
 * Connects a SearchUserHolder to its item views. The constructor looks up the avatar, name,
 * follow, description and label views in the source view and stores them in the holder's fields.
 * Clicks on the follow view go through a debouncing listener to the holder's onClick. unbind
 * reverses this by nulling the holder's fields and removing the follow view's listener. It can run
 * only once per binding, because a second call finds target null and throws.
 */
package vip.mark.read.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.widget.avatar.MiddleAvatarView;

public class SearchUserAdapter$SearchUserHolder_ViewBinding<T extends SearchUserAdapter.SearchUserHolder> implements Unbinder {
  protected T target;

  private View view2131296838;

  @UiThread
  public SearchUserAdapter$SearchUserHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", MiddleAvatarView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // The follow view is both a field and a click source, so it is looked up once, cast for the
    // field, and kept in view2131296838 so that unbind can remove the same listener.
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    view2131296838 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tv_name = null;
    target.tv_follow = null;
    target.tv_desc = null;
    target.tv_label = null;

    view2131296838.setOnClickListener(null);
    view2131296838 = null;

    this.target = null;
  }
}
