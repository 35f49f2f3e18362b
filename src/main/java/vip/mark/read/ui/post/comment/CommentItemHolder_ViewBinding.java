/*
 * Binds the views of a CommentItemHolder, looked up in a source view, into the holder's fields,
 * and routes clicks and long clicks on seven of those views to the holder's onClick and
 * onLongClick. The constructor finds each view by resource id and casts it to the field's type. It
 * keeps a private reference to every view that received listeners so that unbind can detach them
 * later. unbind nulls the holder's twelve fields, clears both listeners on the seven kept views
 * and then drops the target, so a second call throws IllegalStateException.
 */
package vip.mark.read.ui.post.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.resource.widget.AutoResizeTextView;
import vip.mark.read.widget.ReplyTextView;
import vip.mark.read.widget.avatar.MiddleAvatarView;

public class CommentItemHolder_ViewBinding<T extends CommentItemHolder> implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * The Ref fields exist only so unbind can remove the listeners attached in the constructor; the
   * holder's own fields are cleared separately.
   */
  private View avatarViewRef;

  private View tvNameRef;

  private View reviewRef;

  private View ivLikeRef;

  private View ivDislikeRef;

  private View llMoreCommentRef;

  private View tvMoreCommentRef;

  @UiThread
  public CommentItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source and quotes this description in its
    // error, so a broken layout points straight at the field and methods that needed the view.
    view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView', method 'onClick', and method 'onLongClick'");
    target.avatarView = Utils.castView(view, R.id.avatarView, "field 'avatarView'", MiddleAvatarView.class);
    avatarViewRef = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread
    // re-enables clicks, so a quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Long clicks are not debounced, and the holder's boolean return decides whether the event is
    // consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name', method 'onClick', and method 'onLongClick'");
    target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    tvNameRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    // tv_time, tv_like, ll_ori_comment, tv_reply and view_line get fields but no listeners, so no
    // Ref is kept for them and unbind only nulls them.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.review, "field 'review', method 'onClick', and method 'onLongClick'");
    target.review = Utils.castView(view, R.id.review, "field 'review'", ReplyTextView.class);
    reviewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    target.tv_like = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_like'", AutoResizeTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'iv_like', method 'onClick', and method 'onLongClick'");
    target.iv_like = Utils.castView(view, R.id.iv_like, "field 'iv_like'", ImageView.class);
    ivLikeRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dislike, "field 'iv_dislike', method 'onClick', and method 'onLongClick'");
    target.iv_dislike = Utils.castView(view, R.id.iv_dislike, "field 'iv_dislike'", ImageView.class);
    ivDislikeRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    target.ll_ori_comment = Utils.findRequiredViewAsType(source, R.id.ll_ori_comment, "field 'll_ori_comment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_more_comment, "field 'll_more_comment', method 'onClick', and method 'onLongClick'");
    target.ll_more_comment = Utils.castView(view, R.id.ll_more_comment, "field 'll_more_comment'", LinearLayout.class);
    llMoreCommentRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_comment, "field 'tv_more_comment', method 'onClick', and method 'onLongClick'");
    target.tv_more_comment = Utils.castView(view, R.id.tv_more_comment, "field 'tv_more_comment'", TextView.class);
    tvMoreCommentRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    target.tv_reply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tv_reply'", TextView.class);
    // view_line is stored as a plain View, so no cast or type check is done on it.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since every step below assumes the Ref fields are still set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The holder's fields are nulled so the holder no longer points at the views.
    target.avatarView = null;
    target.tv_name = null;
    target.tv_time = null;
    target.review = null;
    target.tv_like = null;
    target.iv_like = null;
    target.iv_dislike = null;
    target.ll_ori_comment = null;
    target.ll_more_comment = null;
    target.tv_more_comment = null;
    target.tv_reply = null;
    target.view_line = null;

    // The anonymous listeners capture target, so each one is removed before its Ref is dropped;
    // otherwise the views would keep the holder reachable.
    avatarViewRef.setOnClickListener(null);
    avatarViewRef.setOnLongClickListener(null);
    avatarViewRef = null;
    tvNameRef.setOnClickListener(null);
    tvNameRef.setOnLongClickListener(null);
    tvNameRef = null;
    reviewRef.setOnClickListener(null);
    reviewRef.setOnLongClickListener(null);
    reviewRef = null;
    ivLikeRef.setOnClickListener(null);
    ivLikeRef.setOnLongClickListener(null);
    ivLikeRef = null;
    ivDislikeRef.setOnClickListener(null);
    ivDislikeRef.setOnLongClickListener(null);
    ivDislikeRef = null;
    llMoreCommentRef.setOnClickListener(null);
    llMoreCommentRef.setOnLongClickListener(null);
    llMoreCommentRef = null;
    tvMoreCommentRef.setOnClickListener(null);
    tvMoreCommentRef.setOnLongClickListener(null);
    tvMoreCommentRef = null;

    // Cleared last; from here on any further unbind throws.
    this.target = null;
  }
}
