/*
 * Copies the views of a post-detail screen into fields of a PostDetailNewsActivity and routes
 * their clicks to it, then undoes both steps. The constructor looks up each view under source by
 * id and casts it where the target field has a narrower type. It also installs a debouncing click
 * listener on the fifteen clickable views. Each clickable view is held in a private field of its
 * own, because unbind needs that reference to detach the listener after it has nulled the
 * activity's fields. Fourteen listeners forward to target.onClick, and the one on view_scllow_top
 * forwards to target.scllowTopClick.
 */
package vip.mark.read.ui.post.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.PostCommentEditText;
import vip.mark.read.widget.avatar.MiddleAvatarView;

/**
 * Implements Unbinder so the owner can release every binding with one unbind call. The type
 * parameter lets the binder fill a PostDetailNewsActivity or any subclass of it.
 */
public class PostDetailNewsActivity_ViewBinding<T extends PostDetailNewsActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It is set in the constructor and cleared at the end of
   * unbind, which marks the binding as released.
   */
  protected T target;

  /**
   * Each of these private fields holds one view that was given a click listener, so unbind can
   * remove that listener. Views bound without a listener are not kept here.
   */
  private View view2131296861;

  private View view2131296307;

  private View view2131296838;

  private View view2131296888;

  private View view2131296551;

  private View view2131296502;

  private View view2131296688;

  private View view2131296340;

  private View view2131296484;

  private View view2131296816;

  private View view2131296518;

  private View view2131296953;

  private View view2131296480;

  private View view2131296479;

  private View view2131296966;

  /**
   * Runs on the UI thread once the layout under source exists. Every lookup is required, so a
   * missing id or a view of the wrong class throws, and the later bindings are not made.
   */
  @UiThread
  public PostDetailNewsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference. Each clickable view is looked up into it once, then cast into the
    // activity field, stored in its private field and given its listener.
    View view;
    // The string argument only names the field in the error raised when the view is missing or has
    // the wrong class.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", CommonTitleView.class);
    target.ll_top_suspension = Utils.findRequiredViewAsType(source, R.id.ll_top_suspension, "field 'll_top_suspension'", LinearLayout.class);
    target.view_top_transparent = Utils.findRequiredView(source, R.id.view_top_transparent, "field 'view_top_transparent'");
    // The description names both the field and onClick, so a failed lookup reports every use of
    // this view.
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'onClick'");
    target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", TextView.class);
    view2131296861 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced, so a fast double tap reaches onClick once. onClick receives the clicked view
    // itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", FilletTextView.class);
    view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView' and method 'onClick'");
    target.avatarView = Utils.castView(view, R.id.avatarView, "field 'avatarView'", MiddleAvatarView.class);
    view2131296307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    view2131296838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", PostCommentEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'onClick'");
    target.tv_send = Utils.castView(view, R.id.tv_send, "field 'tv_send'", TextView.class);
    view2131296888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit, "field 'll_edit' and method 'onClick'");
    // ll_edit is stored as a plain View, so no cast is needed. root below is handled the same way.
    target.ll_edit = view;
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.tv_comment_count = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tv_comment_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'iv_like' and method 'onClick'");
    target.iv_like = Utils.castView(view, R.id.iv_like, "field 'iv_like'", ImageView.class);
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
    target.root = view;
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_like_count = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tv_like_count'", TextView.class);
    target.tv_text_count = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tv_text_count'", TextView.class);
    // The id container is bound to the field flContainer; searching the code for one name will not
    // find the other.
    view = Utils.findRequiredView(source, R.id.container, "field 'flContainer' and method 'onClick'");
    target.flContainer = Utils.castView(view, R.id.container, "field 'flContainer'", FrameLayout.class);
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_bg = Utils.findRequiredView(source, R.id.view_bg, "field 'view_bg'");
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_collection, "field 'iv_collection' and method 'onClick'");
    target.iv_collection = Utils.castView(view, R.id.iv_collection, "field 'iv_collection'", ImageView.class);
    view2131296484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views only get listeners. The activity has no field for them, so the
    // private field is the only reference kept.
    view = Utils.findRequiredView(source, R.id.tv_comment, "method 'onClick'");
    view2131296816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    view2131296518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_comment, "method 'onClick'");
    view2131296953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_photo, "method 'onClick'");
    view2131296480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_at, "method 'onClick'");
    view2131296479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view alone is routed to scllowTopClick instead of onClick.
    view = Utils.findRequiredView(source, R.id.view_scllow_top, "method 'scllowTopClick'");
    view2131296966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scllowTopClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a second call fails here instead of dereferencing the
    // already nulled listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every activity field the constructor set, so the activity no longer refers to these
    // views after unbinding.
    target.titleView = null;
    target.ll_top_suspension = null;
    target.view_top_transparent = null;
    target.tv_name = null;
    target.tv_label = null;
    target.avatarView = null;
    target.tv_follow = null;
    target.tv_time = null;
    target.et_comment = null;
    target.tv_send = null;
    target.ll_edit = null;
    target.ll_bottom = null;
    target.tv_comment_count = null;
    target.iv_like = null;
    target.root = null;
    target.tv_like_count = null;
    target.tv_text_count = null;
    target.flContainer = null;
    target.view_bg = null;
    target.appbar = null;
    target.iv_collection = null;

    // Each listener is removed before its field is cleared, because that field is this binder's
    // only reference to the view.
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
    view2131296888.setOnClickListener(null);
    view2131296888 = null;
    view2131296551.setOnClickListener(null);
    view2131296551 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296816.setOnClickListener(null);
    view2131296816 = null;
    view2131296518.setOnClickListener(null);
    view2131296518 = null;
    view2131296953.setOnClickListener(null);
    view2131296953 = null;
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
    view2131296479.setOnClickListener(null);
    view2131296479 = null;
    view2131296966.setOnClickListener(null);
    view2131296966 = null;

    // Clearing target last makes the check at the top reject any later call.
    this.target = null;
  }
}
