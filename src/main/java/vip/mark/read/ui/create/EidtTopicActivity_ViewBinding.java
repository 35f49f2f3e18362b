/*
 * Binds the activity's views to its fields by id and routes clicks on ll_edit, tv_right, tv_left
 * and meun_add_target to its onClick through DebouncingOnClickListener. The constructor fills the
 * fields, and unbind undoes that work: it nulls every bound field, detaches the four click
 * listeners and drops the target. A second call to unbind therefore throws IllegalStateException.
 */
package vip.mark.read.ui.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class EidtTopicActivity_ViewBinding<T extends EidtTopicActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and a repeated unbind call checks for that
   * null.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener. tv_left and meun_add_target have no
   * activity fields, so their references here are the only handle on them.
   */
  private View llEditView;

  private View tvRightView;

  private View tvLeftView;

  private View meunAddTargetView;

  @UiThread
  public EidtTopicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.ll_edit, "field 'll_edit' and method 'onClick'");
    target.ll_edit = Utils.castView(view, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    llEditView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    target.switch_self_view = Utils.findRequiredViewAsType(source, R.id.switch_self_view, "field 'switch_self_view'", Switch.class);
    target.switch_other_forbid = Utils.findRequiredViewAsType(source, R.id.switch_other_forbid, "field 'switch_other_forbid'", Switch.class);
    target.tv_topic_name = Utils.findRequiredViewAsType(source, R.id.tv_topic_name, "field 'tv_topic_name'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_permission_settings = Utils.findRequiredViewAsType(source, R.id.tv_permission_settings, "field 'tv_permission_settings'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ll_switch_self_view = Utils.findRequiredViewAsType(source, R.id.ll_switch_self_view, "field 'll_switch_self_view'", LinearLayout.class);
    // tv_left and meun_add_target are wired for clicks only and are not stored in activity fields.
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_add_target, "method 'onClick'");
    meunAddTargetView = view;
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
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_edit = null;
    target.img_thum = null;
    target.switch_self_view = null;
    target.switch_other_forbid = null;
    target.tv_topic_name = null;
    target.tv_name = null;
    target.tv_right = null;
    target.tv_permission_settings = null;
    target.recyclerview = null;
    target.ll_switch_self_view = null;

    // Each of the four stored views loses its listener, so it no longer holds the activity through
    // these callbacks.
    llEditView.setOnClickListener(null);
    llEditView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    meunAddTargetView.setOnClickListener(null);
    meunAddTargetView = null;

    this.target = null;
  }
}
