/*
 * Binds this activity's views from `source` into its fields and wires two kinds of callback. Two
 * edit fields, `et_topic_name` and `et_description`, each get their own text watcher, and both
 * watchers call the same `target.afterTextChanged`. Three views, `root`, `ll_img_add` and
 * `ll_add_target`, get debounced click listeners that call `target.onClick`; they are kept only
 * privately and never stored in the activity. `titleView`, `iv_img_add`, `iv_left` and
 * `tv_has_been_add` are only looked up and assigned. `unbind` nulls the fields, removes both
 * watchers and clears the click listeners, and throws if called a second time.
 */
package vip.mark.read.ui.create;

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
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.glide.GlideImageView;

public class CreateTopicTwoActivity_ViewBinding<T extends CreateTopicTwoActivity> implements Unbinder {
  protected T target;

  /**
   * Each edit field keeps its own watcher so `unbind` can remove that exact instance from the
   * matching view.
   */
  private View etTopicNameView;

  private TextWatcher etTopicNameTextWatcher;

  private View etDescriptionView;

  private TextWatcher etDescriptionTextWatcher;

  private View rootView;

  private View llImgAddView;

  private View llAddTargetView;

  @UiThread
  public CreateTopicTwoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    target.iv_img_add = Utils.findRequiredViewAsType(source, R.id.iv_img_add, "field 'iv_img_add'", GlideImageView.class);
    // Here `iv_left` is only assigned and gets no click listener.
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.et_topic_name, "field 'et_topic_name' and method 'afterTextChanged'");
    target.et_topic_name = Utils.castView(view, R.id.et_topic_name, "field 'et_topic_name'", EditText.class);
    etTopicNameView = view;
    // Both watchers forward to one method, so the activity learns which field changed only from
    // the `Editable` it receives.
    etTopicNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(etTopicNameTextWatcher);
    // This is the same pattern as the topic-name field, using a second, separate watcher object.
    view = Utils.findRequiredView(source, R.id.et_description, "field 'et_description' and method 'afterTextChanged'");
    target.et_description = Utils.castView(view, R.id.et_description, "field 'et_description'", EditText.class);
    etDescriptionView = view;
    etDescriptionTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(etDescriptionTextWatcher);
    target.tv_has_been_add = Utils.findRequiredViewAsType(source, R.id.tv_has_been_add, "field 'tv_has_been_add'", TextView.class);
    // The description names only the method because `root` is not assigned to an activity field;
    // `rootView` exists just so `unbind` can detach it.
    view = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // `ll_img_add` and `ll_add_target` follow the same pattern: they are looked up only to receive
    // the shared `onClick` and are kept privately for cleanup.
    view = Utils.findRequiredView(source, R.id.ll_img_add, "method 'onClick'");
    llImgAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_target, "method 'onClick'");
    llAddTargetView = view;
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
    // Reading and nulling `target` before clearing anything makes a second `unbind` throw instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.iv_img_add = null;
    target.iv_left = null;
    target.et_topic_name = null;
    target.et_description = null;
    target.tv_has_been_add = null;

    ((TextView) etTopicNameView).removeTextChangedListener(etTopicNameTextWatcher);
    // Dropping the watcher and view after removal lets the edit field be released independently of
    // this binding.
    etTopicNameTextWatcher = null;
    etTopicNameView = null;

    ((TextView) etDescriptionView).removeTextChangedListener(etDescriptionTextWatcher);
    etDescriptionTextWatcher = null;
    etDescriptionView = null;

    // These three views exist only in this binding, so clearing their listeners here is the only
    // place the activity's `onClick` gets unhooked from them.
    rootView.setOnClickListener(null);
    rootView = null;

    llImgAddView.setOnClickListener(null);
    llImgAddView = null;

    llAddTargetView.setOnClickListener(null);
    llAddTargetView = null;
  }
}
