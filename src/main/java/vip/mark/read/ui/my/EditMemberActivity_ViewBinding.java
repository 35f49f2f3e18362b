/*
 * Binds an edit-member screen's layout to its activity with ButterKnife helpers. The constructor
 * finds six views in the source view, stores five of them as MenuItem fields on the target, and
 * sends clicks on all six to the target's one onClick method. It keeps its own references to the
 * six views so unbind can detach their listeners. Construct once after the layout exists, then
 * unbind once; a second unbind throws.
 */
package vip.mark.read.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.MenuItem;

public class EditMemberActivity_ViewBinding<T extends EditMemberActivity> implements Unbinder {
  /**
   * Kept until unbind, which sets it to null and relies on that null to detect a repeat call.
   */
  protected T target;

  /**
   * Each view field holds a bound view only so unbind can remove the listener it was given.
   */
  private View view2131296600;

  private View view2131296616;

  private View view2131296614;

  private View view2131296608;

  private View view2131296602;

  private View view2131296405;

  @UiThread
  public EditMemberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, quoting what needed it, so a
    // layout lacking any of these ids fails here rather than later.
    view = Utils.findRequiredView(source, R.id.meun_avatar, "field 'meun_avatar' and method 'onClick'");
    target.meun_avatar = Utils.castView(view, R.id.meun_avatar, "field 'meun_avatar'", MenuItem.class);
    view2131296600 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_nick, "field 'meun_nick' and method 'onClick'");
    target.meun_nick = Utils.castView(view, R.id.meun_nick, "field 'meun_nick'", MenuItem.class);
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_gender, "field 'meun_gender' and method 'onClick'");
    target.meun_gender = Utils.castView(view, R.id.meun_gender, "field 'meun_gender'", MenuItem.class);
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_birthday, "field 'meun_birthday' and method 'onClick'");
    target.meun_birthday = Utils.castView(view, R.id.meun_birthday, "field 'meun_birthday'", MenuItem.class);
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_personal_profile, "field 'meun_personal_profile' and method 'onClick'");
    target.meun_personal_profile = Utils.castView(view, R.id.meun_personal_profile, "field 'meun_personal_profile'", MenuItem.class);
    view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets only the click handler; no target field receives it.
    view = Utils.findRequiredView(source, R.id.ff_and_weibo_and_weibo, "method 'onClick'");
    view2131296405 = view;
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
    // Stops a second unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.meun_avatar = null;
    target.meun_nick = null;
    target.meun_gender = null;
    target.meun_birthday = null;
    target.meun_personal_profile = null;

    // Listeners are removed before references are dropped so the views stop calling into the
    // activity.
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296405.setOnClickListener(null);
    view2131296405 = null;

    // Clearing target last is what makes the guard above fire on a repeat call.
    this.target = null;
  }
}
