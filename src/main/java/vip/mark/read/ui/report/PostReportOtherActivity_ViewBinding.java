/*
 * Wires a PostReportOtherActivity's views to its fields and handlers. The constructor looks up the
 * submit button, the reason label and the description box in the source view. Clicks on the submit
 * button go to onClick, and every finished edit of the description goes to afterTextChanged.
 * unbind undoes all of this and can succeed only once after the constructor has run.
 */
package vip.mark.read.ui.report;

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

public class PostReportOtherActivity_ViewBinding<T extends PostReportOtherActivity> implements Unbinder {
  /**
   * Held until unbind, which nulls it; that null is how a second unbind call is detected.
   */
  protected T target;

  private View view2131296892;

  private View view2131296384;

  /**
   * Kept so unbind can remove the exact watcher instance that was added, since
   * removeTextChangedListener matches by instance.
   */
  private TextWatcher view2131296384TextWatcher;

  @UiThread
  public PostReportOtherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    view2131296892 = view;
    // The debouncing listener filters repeated taps before they reach the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.id_report_the_reason = Utils.findRequiredViewAsType(source, R.id.id_report_the_reason, "field 'id_report_the_reason'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_description, "field 'et_description' and method 'afterTextChanged'");
    target.et_description = Utils.castView(view, R.id.et_description, "field 'et_description'", EditText.class);
    view2131296384 = view;
    // Only afterTextChanged is forwarded to the activity; the other two callbacks are left empty.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, before it can dereference the view fields that the first call
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_submit = null;
    target.id_report_the_reason = null;
    target.et_description = null;

    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    ((TextView) view2131296384).removeTextChangedListener(view2131296384TextWatcher);
    view2131296384TextWatcher = null;
    view2131296384 = null;

    this.target = null;
  }
}
