/*
 * Wires a LoginInitInfoActivity's views to its fields and handlers. The constructor looks up each
 * required view in the source hierarchy, casts it and stores it on the target, then attaches
 * either a debounced click listener forwarding to target.onClick or a text watcher forwarding to
 * target.afterTextChanged. The binding keeps its own reference to each listened view so that
 * unbind can detach those listeners, null the target's fields and release the target. Construct it
 * on the UI thread; unbind works only once, and a second call throws.
 */
package vip.mark.read.ui.auth;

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

public class LoginInitInfoActivity_ViewBinding<T extends LoginInitInfoActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings have already
   * been cleared.
   */
  protected T target;

  /**
   * These views are held apart from the target's fields so that unbind can still reach them to
   * remove listeners after nulling the fields.
   */
  private View wivCoverView;
  private View tvEnterView;
  /**
   * Kept so that unbind removes exactly this watcher from the nickname field.
   */
  private TextWatcher etNickTextWatcher;
  private View etNickView;
  private View tvSwtichManView;
  private View tvSwtichWomanView;
  private View ivLeftView;

  @UiThread
  public LoginInitInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.wiv_cover, "field 'wiv_cover' and method 'onClick'");
    target.wiv_cover = Utils.castView(view, R.id.wiv_cover, "field 'wiv_cover'", ImageView.class);
    wivCoverView = view;
    // Every click listener here calls the same target.onClick, so onClick must tell the views
    // apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_enter, "field 'tv_enter' and method 'onClick'");
    target.tv_enter = Utils.castView(view, R.id.tv_enter, "field 'tv_enter'", TextView.class);
    tvEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_nick, "field 'et_nick' and method 'afterTextChanged'");
    target.et_nick = Utils.castView(view, R.id.et_nick, "field 'et_nick'", EditText.class);
    etNickView = view;
    // Only afterTextChanged forwards to the target; the other two callbacks do nothing.
    etNickTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etNickTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_swtich_man, "field 'tv_swtich_man' and method 'onClick'");
    target.tv_swtich_man = Utils.castView(view, R.id.tv_swtich_man, "field 'tv_swtich_man'", TextView.class);
    tvSwtichManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_swtich_woman, "field 'tv_swtich_woman' and method 'onClick'");
    target.tv_swtich_woman = Utils.castView(view, R.id.tv_swtich_woman, "field 'tv_swtich_woman'", TextView.class);
    tvSwtichWomanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets a click handler but no target field, so the target holds no reference to it.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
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
    // Guards against a second unbind, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wiv_cover = null;
    target.tv_enter = null;
    target.et_nick = null;
    target.tv_swtich_man = null;
    target.tv_swtich_woman = null;

    // Removing the listeners stops the views from holding anonymous listeners that still reference
    // the target.
    wivCoverView.setOnClickListener(null);
    wivCoverView = null;
    tvEnterView.setOnClickListener(null);
    tvEnterView = null;
    ((TextView) etNickView).removeTextChangedListener(etNickTextWatcher);
    etNickTextWatcher = null;
    etNickView = null;
    tvSwtichManView.setOnClickListener(null);
    tvSwtichManView = null;
    tvSwtichWomanView.setOnClickListener(null);
    tvSwtichWomanView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    // Clearing target last is what arms the guard at the start of unbind.
    this.target = null;
  }
}
