/*
 * Looks up each view this activity needs under `source`, checks its type and stores it in the
 * activity's fields. It also attaches a text watcher to the keyword field and debounced click
 * listeners. The watcher sends each finished edit to `target.afterTextChanged`. The click
 * listeners route taps on `iv_left`, `tv_inquire`, `tv_carry_out`, `tv_keep_adding` and `root` to
 * the one `target.onClick`. `unbind` undoes all of this: it nulls every activity field and
 * detaches the listeners through private copies of the views. It can run only once, because a
 * second call finds `target` null and throws.
 */
package vip.mark.read.ui.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import vip.mark.read.R;

public class CreateTopicOneActivity_ViewBinding<T extends CreateTopicOneActivity> implements Unbinder {
  /**
   * Holds the activity until `unbind`; a null value means the bindings are already cleared.
   */
  protected T target;

  /**
   * The view and its watcher are kept together because `removeTextChangedListener` needs the same
   * watcher instance that was added.
   */
  private View etKeywordView;

  private TextWatcher etKeywordTextWatcher;

  /**
   * These private references let `unbind` detach click listeners after the matching activity
   * fields have been nulled.
   */
  private View ivLeftView;

  private View tvInquireView;

  private View tvCarryOutView;

  private View tvKeepAddingView;

  private View rootView;

  @UiThread
  public CreateTopicOneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws when the id is missing from `source`, and the description string
    // names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.et_keyword, "field 'et_keyword' and method 'afterTextChanged'");
    target.et_keyword = Utils.castView(view, R.id.et_keyword, "field 'et_keyword'", EditText.class);
    etKeywordView = view;
    // Only `afterTextChanged` forwards to the activity, so it sees each edit once the text is
    // final; the other two callbacks do nothing.
    etKeywordTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etKeywordTextWatcher);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    target.ll_top_add = Utils.findRequiredViewAsType(source, R.id.ll_top_add, "field 'll_top_add'", LinearLayout.class);
    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", LottieAnimationView.class);
    // The same looked-up view serves as both the `iv_left` field and the click source, so the id
    // is resolved only once.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'onClick'");
    target.iv_left = Utils.castView(view, R.id.iv_left, "field 'iv_left'", ImageView.class);
    ivLeftView = view;
    // Every clickable view shares `target.onClick`, so the activity must tell the taps apart by
    // the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_sub = Utils.findRequiredViewAsType(source, R.id.ll_sub, "field 'll_sub'", LinearLayout.class);
    target.hs_sub = Utils.findRequiredViewAsType(source, R.id.hs_sub, "field 'hs_sub'", HorizontalScrollView.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.ll_top_introduction = Utils.findRequiredViewAsType(source, R.id.ll_top_introduction, "field 'll_top_introduction'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_inquire, "field 'tv_inquire' and method 'onClick'");
    target.tv_inquire = Utils.castView(view, R.id.tv_inquire, "field 'tv_inquire'", TextView.class);
    tvInquireView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_carry_out, "field 'tv_carry_out' and method 'onClick'");
    target.tv_carry_out = Utils.castView(view, R.id.tv_carry_out, "field 'tv_carry_out'", TextView.class);
    tvCarryOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_keep_adding, "field 'tv_keep_adding' and method 'onClick'");
    target.tv_keep_adding = Utils.castView(view, R.id.tv_keep_adding, "field 'tv_keep_adding'", TextView.class);
    tvKeepAddingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // `ll_bottom` and `fl_recyclerview` are stored as plain `View`, so no type check or cast is
    // done for them.
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.fl_recyclerview = Utils.findRequiredView(source, R.id.fl_recyclerview, "field 'fl_recyclerview'");
    // `root` is both a field and a click source; its field is assigned directly because no cast is
    // needed for a plain `View`.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
    target.root = view;
    rootView = view;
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
    // The activity is read into a local first, then the field is nulled before any other work, so
    // a repeated call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_keyword = null;
    target.recyclerview = null;
    target.ll_root = null;
    target.ll_top_add = null;
    target.animation_view = null;
    target.iv_left = null;
    target.ll_sub = null;
    target.hs_sub = null;
    target.ll_top = null;
    target.ll_top_introduction = null;
    target.tv_inquire = null;
    target.tv_carry_out = null;
    target.tv_keep_adding = null;
    target.ll_bottom = null;
    target.fl_recyclerview = null;
    target.root = null;

    ((TextView) etKeywordView).removeTextChangedListener(etKeywordTextWatcher);
    // With the watcher removed, both references are dropped so this binding no longer holds the
    // edit field.
    etKeywordTextWatcher = null;
    etKeywordView = null;

    // Clearing the listener stops the debounced callback from reaching an activity whose fields
    // are now null.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    tvInquireView.setOnClickListener(null);
    tvInquireView = null;

    tvCarryOutView.setOnClickListener(null);
    tvCarryOutView = null;

    tvKeepAddingView.setOnClickListener(null);
    tvKeepAddingView = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
