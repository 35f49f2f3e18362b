/*
 * Connects an EditDataActivity to its layout. It looks up the title bar, the input field, the
 * introduction text and the root view, and assigns each one to the activity's field. A TextWatcher
 * on the input field forwards only afterTextChanged to the activity, and the other two callbacks
 * are left empty. unbind clears the activity's fields, removes the watcher and drops its own
 * references. A second call to unbind throws IllegalStateException.
 */
package vip.mark.read.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.CommonTitleView;

public class EditDataActivity_ViewBinding<T extends EditDataActivity> implements Unbinder {
  protected T target;

  private View etDataView;
  private TextWatcher etDataTextWatcher;

  @UiThread
  public EditDataActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    // A single lookup serves both the et_data field and the text callback. castView checks that
    // the view is an EditText before it is assigned.
    view = Utils.findRequiredView(source, R.id.et_data, "field 'et_data' and method 'afterTextChanged'");
    target.et_data = Utils.castView(view, R.id.et_data, "field 'et_data'", EditText.class);
    etDataView = view;
    etDataTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etDataTextWatcher);
    target.tv_introduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tv_introduction'", TextView.class);
    target.ll_root = Utils.findRequiredView(source, R.id.ll_root, "field 'll_root'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.et_data = null;
    target.tv_introduction = null;
    target.ll_root = null;

    ((TextView) etDataView).removeTextChangedListener(etDataTextWatcher);
    etDataTextWatcher = null;
    etDataView = null;

    this.target = null;
  }
}
