/*
 * Connects BindingWeChatActivity's fields to its layout views. It forwards after-text-changed
 * events from both text fields to target.afterTextChanged, and clicks on meun_bind_weibo and
 * tv_untied_weibo through debouncing listeners to target.onClick. Each view that gets a listener,
 * and each TextWatcher, is kept in a field so unbind can detach exactly those objects. unbind then
 * nulls every bound target field and its own references, and it can run only once.
 */
package vip.mark.read.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.MenuItem;

public class BindingWeChatActivity_ViewBinding<T extends BindingWeChatActivity> implements Unbinder {
  protected T target;

  /**
   * Views that received listeners are kept here so that unbind can find them after the target's
   * own fields are cleared.
   */
  private View view2131231166;

  private View view2131231165;

  private View view2131231225;

  private View view2131231196;

  /**
   * Each watcher is kept because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher view2131231166TextWatcher;

  private TextWatcher view2131231165TextWatcher;

  @UiThread
  public BindingWeChatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.switch_wonderful_wechat_public_number = Utils.findRequiredViewAsType(source, R.id.switch_wonderful_wechat_public_number, "field 'switch_wonderful_wechat_public_number'", Switch.class);
    target.switch_weibo = Utils.findRequiredViewAsType(source, R.id.switch_weibo, "field 'switch_weibo'", Switch.class);
    target.ll_edit_wechat = Utils.findRequiredViewAsType(source, R.id.ll_edit_wechat, "field 'll_edit_wechat'", LinearLayout.class);
    target.ll_edit_weibo = Utils.findRequiredViewAsType(source, R.id.ll_edit_weibo, "field 'll_edit_weibo'", LinearLayout.class);
    // One lookup serves both the field and the listener; castView then checks that the found view
    // is an EditText.
    view = Utils.findRequiredView(source, R.id.et_public_name, "field 'et_public_name' and method 'afterTextChanged'");
    target.et_public_name = Utils.castView(view, R.id.et_public_name, "field 'et_public_name'", EditText.class);
    view2131231166 = view;
    // Only afterTextChanged forwards to the activity; the before and during callbacks are left
    // empty.
    view2131231166TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131231166TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_public_id, "field 'et_public_id' and method 'afterTextChanged'");
    target.et_public_id = Utils.castView(view, R.id.et_public_id, "field 'et_public_id'", EditText.class);
    view2131231165 = view;
    view2131231165TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131231165TextWatcher);
    // meun_bind_weibo is both a bound field and a click source, so it gets a field assignment and
    // a listener from the same lookup.
    view = Utils.findRequiredView(source, R.id.meun_bind_weibo, "field 'meun_bind_weibo' and method 'onClick'");
    target.meun_bind_weibo = Utils.castView(view, R.id.meun_bind_weibo, "field 'meun_bind_weibo'", MenuItem.class);
    view2131231225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_weibo_information = Utils.findRequiredViewAsType(source, R.id.ll_weibo_information, "field 'll_weibo_information'", LinearLayout.class);
    target.wiv_avatar = Utils.findRequiredViewAsType(source, R.id.wiv_avatar, "field 'wiv_avatar'", ImageView.class);
    target.tv_weibo_nike = Utils.findRequiredViewAsType(source, R.id.tv_weibo_nike, "field 'tv_weibo_nike'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    // tv_untied_weibo has no field in the activity; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_untied_weibo, "method 'onClick'");
    view2131231196 = view;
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
    // A second call throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field leaves the activity holding no references to the released views.
    target.switch_wonderful_wechat_public_number = null;
    target.switch_weibo = null;
    target.ll_edit_wechat = null;
    target.ll_edit_weibo = null;
    target.et_public_name = null;
    target.et_public_id = null;
    target.meun_bind_weibo = null;
    target.ll_weibo_information = null;
    target.wiv_avatar = null;
    target.tv_weibo_nike = null;
    target.titleView = null;

    ((TextView) view2131231166).removeTextChangedListener(view2131231166TextWatcher);
    // The watcher is detached from its view before both references are dropped, so later text
    // changes no longer reach the activity.
    view2131231166TextWatcher = null;
    view2131231166 = null;
    ((TextView) view2131231165).removeTextChangedListener(view2131231165TextWatcher);
    view2131231165TextWatcher = null;
    view2131231165 = null;
    // Click listeners are cleared the same way, so the debounced handlers cannot call onClick on
    // an unbound activity.
    view2131231225.setOnClickListener(null);
    view2131231225 = null;
    view2131231196.setOnClickListener(null);
    view2131231196 = null;

    // Clearing target marks the binding as released and triggers the guard above on any further
    // unbind.
    this.target = null;
  }
}
