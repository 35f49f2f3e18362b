/*
 * Connects a UserReportActivity's layout to its fields and handlers. The constructor finds each
 * required view in source, assigns it to the matching field and registers listeners. Clicks on the
 * add-image button, the submit button and both sub-option rows go to onClick, and finished edits
 * in the phone, email and description boxes go to afterTextChanged. Each view that gets a
 * listener, and each watcher, is also kept in a private field. unbind uses them to detach exactly
 * those listeners, then nulls the activity's fields and drops the target.
 */
package vip.mark.read.ui.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.gridviewimg.PublishPostPicturesView;

public class UserReportActivity_ViewBinding<T extends UserReportActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind nulls it and refuses a second call.
   */
  protected T target;

  private View view2131296500;

  private View view2131296892;

  private View view2131296390;

  /**
   * Each text field has its own watcher instance, kept beside its view so unbind can remove that
   * same instance.
   */
  private TextWatcher view2131296390TextWatcher;

  private View view2131296385;

  private TextWatcher view2131296385TextWatcher;

  private View view2131296384;

  private TextWatcher view2131296384TextWatcher;

  /**
   * The two sub-option rows are bound only for clicks and have no activity field, so only this
   * class holds them.
   */
  private View view2131296575;

  private View view2131296574;

  @UiThread
  public UserReportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The picture grid gets no listener here; the activity attaches its own in initViews.
    target.pictures_view = Utils.findRequiredViewAsType(source, R.id.pictures_view, "field 'pictures_view'", PublishPostPicturesView.class);
    view = Utils.findRequiredView(source, R.id.iv_img_add, "field 'iv_img_add' and method 'onClick'");
    target.iv_img_add = Utils.castView(view, R.id.iv_img_add, "field 'iv_img_add'", ImageView.class);
    view2131296500 = view;
    // The debouncing listener filters repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    view2131296892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The reason label and both sub-option icons are fields only, with no listeners.
    target.id_report_the_reason = Utils.findRequiredViewAsType(source, R.id.id_report_the_reason, "field 'id_report_the_reason'", TextView.class);
    target.iv_report_pretend_to_be_me_and_owner = Utils.findRequiredViewAsType(source, R.id.iv_report_pretend_to_be_me_and_owner, "field 'iv_report_pretend_to_be_me_and_owner'", ImageView.class);
    target.iv_report_pretend_to_be_me_and_delete = Utils.findRequiredViewAsType(source, R.id.iv_report_pretend_to_be_me_and_delete, "field 'iv_report_pretend_to_be_me_and_delete'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'afterTextChanged'");
    target.et_phone = Utils.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
    view2131296390 = view;
    // All three watchers call the same afterTextChanged, so the activity cannot tell which field
    // changed; isEnable re-reads all three anyway.
    view2131296390TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296390TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_email, "field 'et_email' and method 'afterTextChanged'");
    target.et_email = Utils.castView(view, R.id.et_email, "field 'et_email'", EditText.class);
    view2131296385 = view;
    view2131296385TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296385TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_description, "field 'et_description' and method 'afterTextChanged'");
    target.et_description = Utils.castView(view, R.id.et_description, "field 'et_description'", EditText.class);
    view2131296384 = view;
    view2131296384TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296384TextWatcher);
    // The description string names only the method, since this row has no field.
    view = Utils.findRequiredView(source, R.id.ll_report_pretend_to_be_me_and_owner, "method 'onClick'");
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_report_pretend_to_be_me_and_delete, "method 'onClick'");
    view2131296574 = view;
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
    // After a first unbind the view fields are null, so a second call fails here instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared first so the activity no longer refers to these views after unbinding.
    target.pictures_view = null;
    target.iv_img_add = null;
    target.tv_submit = null;
    target.id_report_the_reason = null;
    target.iv_report_pretend_to_be_me_and_owner = null;
    target.iv_report_pretend_to_be_me_and_delete = null;
    target.et_phone = null;
    target.et_email = null;
    target.et_description = null;

    view2131296500.setOnClickListener(null);
    view2131296500 = null;
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    ((TextView) view2131296390).removeTextChangedListener(view2131296390TextWatcher);
    view2131296390TextWatcher = null;
    view2131296390 = null;
    ((TextView) view2131296385).removeTextChangedListener(view2131296385TextWatcher);
    view2131296385TextWatcher = null;
    view2131296385 = null;
    ((TextView) view2131296384).removeTextChangedListener(view2131296384TextWatcher);
    view2131296384TextWatcher = null;
    view2131296384 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296574.setOnClickListener(null);
    view2131296574 = null;

    // Nulling target last marks the binding as cleared for the check above.
    this.target = null;
  }
}
