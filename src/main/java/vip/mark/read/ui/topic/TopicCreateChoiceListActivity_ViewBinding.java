/*
 * Binds the title view, refresh layout and search box of a TopicCreateChoiceListActivity into its
 * fields. It also attaches a text watcher that forwards each finished edit to the activity's
 * afterTextChanged. unbind nulls the fields and detaches that same watcher. It may run only once.
 */
package vip.mark.read.ui.topic;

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
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.widget.CommonTitleView;

public class TopicCreateChoiceListActivity_ViewBinding<T extends TopicCreateChoiceListActivity> implements Unbinder {
  protected T target;

  /**
   * The search view and its watcher are kept so unbind can remove exactly the listener added here.
   */
  private View searchView;
  private TextWatcher searchViewTextWatcher;

  @UiThread
  public TopicCreateChoiceListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BaseSmartPreloadingRefreshLayout.class);
    View view;
    // The raw view is looked up first so it can be both cast into et_search and stored for later
    // listener removal.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'et_search' and method 'afterTextChanged'");
    target.et_search = Utils.castView(view, R.id.et_search, "field 'et_search'", EditText.class);
    searchView = view;
    searchViewTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only the after-change callback reaches the activity; the other two callbacks do nothing.
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(searchViewTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.refreshLayout = null;
    target.et_search = null;

    ((TextView) searchView).removeTextChangedListener(searchViewTextWatcher);
    // Dropping both references after removal lets the watcher, which holds target, be released
    // with this binding.
    searchViewTextWatcher = null;
    searchView = null;

    this.target = null;
  }
}
