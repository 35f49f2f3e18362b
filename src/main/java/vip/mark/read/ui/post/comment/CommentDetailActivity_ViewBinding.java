/*
 * Binds the views of a CommentDetailActivity layout to the activity's fields and routes their
 * clicks to the activity, then undoes both. The constructor looks up each required view by id in
 * source, casts it to the field's type and assigns it to target. Clickable views also get a
 * DebouncingOnClickListener that forwards to target.onClick, and are remembered in private fields
 * so unbind can detach them. unbind may run only once: it ends by clearing target, so a second
 * call throws IllegalStateException.
 */
package vip.mark.read.ui.post.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.widget.CommentImgAddView;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.PostCommentEditText;

public class CommentDetailActivity_ViewBinding<T extends CommentDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in; null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Views that received click listeners are kept here, not read back from target, because
   * iv_add_at has no target field and unbind nulls the target fields before detaching listeners.
   */
  private View refreshLayoutClickView;

  private View tvCommentClickView;

  private View tvSendClickView;

  private View llEditClickView;

  private View ivAddPhotoClickView;

  private View ivAddAtClickView;

  @UiThread
  public CommentDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.refreshlayout, "field 'refreshLayout' and method 'onClick'");
    target.refreshLayout = Utils.castView(view, R.id.refreshlayout, "field 'refreshLayout'", BaseSmartPreloadingRefreshLayout.class);
    refreshLayoutClickView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding; every clickable
    // view here shares the single target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onClick'");
    target.tv_comment = Utils.castView(view, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    tvCommentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", PostCommentEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'onClick'");
    target.tv_send = Utils.castView(view, R.id.tv_send, "field 'tv_send'", TextView.class);
    tvSendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit, "field 'll_edit' and method 'onClick'");
    // ll_edit is stored as a plain View, so no cast is needed, but it still gets a click listener.
    target.ll_edit = view;
    llEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.iv_retweet = Utils.findRequiredViewAsType(source, R.id.iv_retweet, "field 'iv_retweet'", ImageView.class);
    target.ll_retweet = Utils.findRequiredView(source, R.id.ll_retweet, "field 'll_retweet'");
    target.comment_add_view = Utils.findRequiredViewAsType(source, R.id.comment_add_view, "field 'comment_add_view'", CommentImgAddView.class);
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_photo, "field 'iv_add_photo' and method 'onClick'");
    target.iv_add_photo = Utils.castView(view, R.id.iv_add_photo, "field 'iv_add_photo'", ImageView.class);
    ivAddPhotoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // iv_add_at is bound only for its click handler, so the private field is the only reference
    // kept to it.
    view = Utils.findRequiredView(source, R.id.iv_add_at, "method 'onClick'");
    ivAddAtClickView = view;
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
    // Guards against a second unbind, since the listener views below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.refreshLayout = null;
    target.tv_comment = null;
    target.et_comment = null;
    target.tv_send = null;
    target.ll_edit = null;
    target.ll_bottom = null;
    target.iv_retweet = null;
    target.ll_retweet = null;
    target.comment_add_view = null;
    target.tv_text_count = null;
    target.iv_add_photo = null;
    target.root = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity after unbinding.
    refreshLayoutClickView.setOnClickListener(null);
    refreshLayoutClickView = null;
    tvCommentClickView.setOnClickListener(null);
    tvCommentClickView = null;
    tvSendClickView.setOnClickListener(null);
    tvSendClickView = null;
    llEditClickView.setOnClickListener(null);
    llEditClickView = null;
    ivAddPhotoClickView.setOnClickListener(null);
    ivAddPhotoClickView = null;
    ivAddAtClickView.setOnClickListener(null);
    ivAddAtClickView = null;

    // Cleared last so the guard above fires on any later call.
    this.target = null;
  }
}
