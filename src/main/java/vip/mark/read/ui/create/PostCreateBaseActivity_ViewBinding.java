/*
 * Binds PostCreateBaseActivity's eight view fields from its layout, checking that each required
 * view exists and has the expected type. Clicks on the add-tag view go to onClick through a
 * debouncing listener, and that view is kept so unbind can remove its listener. unbind sets every
 * field to null and throws if it is called twice.
 */
package vip.mark.read.ui.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.FlowLayout;
import vip.mark.read.widget.PostCommentEditText;

public class PostCreateBaseActivity_ViewBinding<T extends PostCreateBaseActivity> implements Unbinder {
  protected T target;

  private View view2131296808;

  @UiThread
  public PostCreateBaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or is not the given class, and the
    // message names the field.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", PostCommentEditText.class);
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.tv_add_url = Utils.findRequiredViewAsType(source, R.id.tv_add_url, "field 'tv_add_url'", TextView.class);
    // The add-tag view is looked up once and serves both as the field, after a checked cast, and
    // as the click target.
    view = Utils.findRequiredView(source, R.id.tv_add_tag, "field 'tv_add_tag' and method 'onClick'");
    target.tv_add_tag = Utils.castView(view, R.id.tv_add_tag, "field 'tv_add_tag'", TextView.class);
    view2131296808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fl_tags = Utils.findRequiredViewAsType(source, R.id.fl_tags, "field 'fl_tags'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.ll_content = null;
    target.et_content = null;
    target.tv_text_count = null;
    target.ll_bottom = null;
    target.tv_add_url = null;
    target.tv_add_tag = null;
    target.fl_tags = null;

    // Removing the listener stops the view from calling into the activity after unbind.
    view2131296808.setOnClickListener(null);
    view2131296808 = null;

    this.target = null;
  }
}
