/*
 * Wires LoginActivity's views and handlers. The constructor finds each required view in the
 * source, casts it into the activity's field and attaches listeners that forward to the activity.
 * It keeps each view and watcher so unbind can detach them later. Clicks on region, send, login
 * and back all call target.onClick, and edits in both text fields call target.afterTextChanged.
 * unbind must run once, after the constructor; it clears the fields, removes the listeners and
 * drops the target.
 */
package vip.mark.read.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.PostSourceTextView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Views and watchers are kept only so unbind can remove exactly the listeners added here.
   */
  private View tvRegionView;
  private View etEmailView;
  private TextWatcher etEmailWatcher;
  private View etVerifyView;
  private TextWatcher etVerifyWatcher;
  private View verifySendView;
  private View loginView;
  private View backView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_region, "field 'tv_region' and method 'onClick'");
    target.tv_region = Utils.castView(view, R.id.tv_region, "field 'tv_region'", TextView.class);
    tvRegionView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks and forwards the rest to doClick;
    // the activity's switch on view id decides what each click does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_email, "field 'et_email' and method 'afterTextChanged'");
    target.et_email = Utils.castView(view, R.id.et_email, "field 'et_email'", EditText.class);
    etEmailView = view;
    // Only afterTextChanged forwards; the other two callbacks are empty because the activity needs
    // only the finished text.
    etEmailWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etEmailWatcher);
    view = Utils.findRequiredView(source, R.id.et_verify, "field 'et_verify' and method 'afterTextChanged'");
    target.et_verify = Utils.castView(view, R.id.et_verify, "field 'et_verify'", EditText.class);
    etVerifyView = view;
    // Same forwarding for the code field, so an edit in either field re-evaluates the login
    // button.
    etVerifyWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etVerifyWatcher);
    view = Utils.findRequiredView(source, R.id.verify_send, "field 'verify_send' and method 'onClick'");
    target.verify_send = Utils.castView(view, R.id.verify_send, "field 'verify_send'", TextView.class);
    verifySendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_user_agreement = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'tv_user_agreement'", PostSourceTextView.class);
    // The back view has no field in the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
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
    // A null target means unbind already ran; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_region = null;
    target.et_email = null;
    target.et_verify = null;
    target.verify_send = null;
    target.login = null;
    target.tv_user_agreement = null;

    // Listeners are detached through the views stored here, not the activity fields nulled above,
    // so this still works after those fields are cleared.
    tvRegionView.setOnClickListener(null);
    tvRegionView = null;
    ((TextView) etEmailView).removeTextChangedListener(etEmailWatcher);
    etEmailWatcher = null;
    etEmailView = null;
    ((TextView) etVerifyView).removeTextChangedListener(etVerifyWatcher);
    etVerifyWatcher = null;
    etVerifyView = null;
    verifySendView.setOnClickListener(null);
    verifySendView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
