/*
 * Connects TellUsActivity to its views. The submit view gets a debouncing click listener that
 * calls onClick. Each of the two edit fields gets its own TextWatcher, which forwards only
 * afterTextChanged to the activity. Views and watchers are kept in fields so unbind can remove
 * exactly the listener instances it added before nulling the activity's view fields. A second call
 * to unbind throws IllegalStateException, because target is cleared at the end of the first.
 */
package vip.mark.read.ui.search;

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

public class TellUsActivity_ViewBinding<T extends TellUsActivity> implements Unbinder {
  protected T target;

  private View view2131296892;

  private View view2131296380;

  /**
   * The watcher is kept so that removeTextChangedListener gets the same instance that was added; a
   * new watcher would not match.
   */
  private TextWatcher view2131296380TextWatcher;

  private View view2131296391;

  private TextWatcher view2131296391TextWatcher;

  @UiThread
  public TellUsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    view2131296892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_author_name, "field 'et_author_name' and method 'afterTextChanged'");
    target.et_author_name = Utils.castView(view, R.id.et_author_name, "field 'et_author_name'", EditText.class);
    view2131296380 = view;
    // The before-change and on-change callbacks are empty. Only the post-edit text reaches the
    // activity, and the activity reads both fields itself, so the Editable does not need to say
    // which field changed.
    view2131296380TextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296380TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_platform, "field 'et_platform' and method 'afterTextChanged'");
    target.et_platform = Utils.castView(view, R.id.et_platform, "field 'et_platform'", EditText.class);
    view2131296391 = view;
    view2131296391TextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296391TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_submit = null;
    target.et_author_name = null;
    target.et_platform = null;

    // Each listener is removed from the view it was attached to before the references to that view
    // and listener are dropped.
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    ((TextView) view2131296380).removeTextChangedListener(view2131296380TextWatcher);
    view2131296380TextWatcher = null;
    view2131296380 = null;
    ((TextView) view2131296391).removeTextChangedListener(view2131296391TextWatcher);
    view2131296391TextWatcher = null;
    view2131296391 = null;

    this.target = null;
  }
}
