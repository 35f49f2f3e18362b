/*
 * Binds the views of one comment row to the fields of a MyCommentItemHolder and sends clicks and
 * long clicks from four of those views to the holder's onClick and onLongClick. The constructor
 * finds each view by id in the source view and casts it into the holder's field. It also keeps its
 * own reference to each clickable view so that unbind can detach their listeners. unbind works
 * once per instance; a second call throws IllegalStateException because target is null by then.
 */
package vip.mark.read.ui.post.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.ReplyTextView;
import vip.mark.read.widget.avatar.MiddleAvatarView;
import vip.mark.read.widget.glide.GlideImageView;

public class MyCommentItemHolder_ViewBinding<T extends MyCommentItemHolder> implements Unbinder {
  protected T target;

  /**
   * Private references to the four clickable views, kept only so unbind can clear their listeners;
   * for ll_post this is the only reference, since the holder has no field for it.
   */
  private View avatarView;

  private View tv_name;

  private View review;

  private View ll_post;

  @UiThread
  public MyCommentItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that includes this description when the id is not
    // present under source, so a layout lacking the view fails at bind time rather than on first
    // use.
    view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView', method 'onClick', and method 'onLongClick'");
    target.avatarView = Utils.castView(view, R.id.avatarView, "field 'avatarView'", MiddleAvatarView.class);
    avatarView = view;
    // A debounced listener drops a click that follows another one too quickly, so a fast double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The holder's return value is passed straight through: true consumes the long press,
        // while false lets normal click handling go on after it.
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name', method 'onClick', and method 'onLongClick'");
    target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    tv_name = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // tv_time has no listeners, so it is only stored in the holder and needs no private reference
    // for unbind.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.review, "field 'review', method 'onClick', and method 'onLongClick'");
    target.review = Utils.castView(view, R.id.review, "field 'review'", ReplyTextView.class);
    review = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    target.tv_post_title = Utils.findRequiredViewAsType(source, R.id.tv_post_title, "field 'tv_post_title'", TextView.class);
    target.tv_post_summary = Utils.findRequiredViewAsType(source, R.id.tv_post_summary, "field 'tv_post_summary'", TextView.class);
    target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    // ll_post is bound only for its listeners; the description lists methods alone because no
    // holder field receives this view.
    view = Utils.findRequiredView(source, R.id.ll_post, "method 'onClick' and method 'onLongClick'");
    ll_post = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tv_name = null;
    target.tv_time = null;
    target.review = null;
    target.tv_post_title = null;
    target.tv_post_summary = null;
    target.img_thum = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that reference the holder.
    avatarView.setOnClickListener(null);
    avatarView.setOnLongClickListener(null);
    avatarView = null;
    tv_name.setOnClickListener(null);
    tv_name.setOnLongClickListener(null);
    tv_name = null;
    review.setOnClickListener(null);
    review.setOnLongClickListener(null);
    review = null;
    ll_post.setOnClickListener(null);
    ll_post.setOnLongClickListener(null);
    ll_post = null;

    this.target = null;
  }
}
