/*
 * Wires a PostWebHolder to the views of its layout. The constructor looks up twenty-eight views
 * into the holder's fields and hooks seven views to the holder's single onClick. unbind undoes
 * both. The seven clickable views are also kept in private fields, because unbind must reach them
 * to remove their listeners, and two of them, ll_detail_like and ll_detail_dislike, have no holder
 * field at all. Calls must run constructor then unbind, each once, and a repeat unbind throws.
 */
package vip.mark.read.ui.post.detail;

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
import vip.mark.read.widget.AlignTextView;
import vip.mark.read.widget.PostSourceTextView;
import vip.mark.read.widget.avatar.MiddleAvatarView;
import vip.mark.read.widget.glide.GlideImageView;

public class PostWebHolder_ViewBinding<T extends PostWebHolder> implements Unbinder {
  /**
   * Holds the holder between construction and unbind. It is null afterward, which is how unbind
   * detects a repeat call.
   */
  protected T target;

  /**
   * Each of these seven fields holds one view given a click listener in the constructor, so unbind
   * can detach it later.
   */
  private View view2131296549;

  private View view2131296307;

  private View view2131296861;

  private View view2131296812;

  private View view2131296838;

  private View view2131296582;

  private View view2131296550;

  /**
   * Every lookup is required: if source lacks one of the views or it has the wrong type, the
   * lookup fails, and its quoted description names the field and, where present, the onClick
   * method. target is final so the anonymous listeners below can call it.
   */
  @UiThread
  public PostWebHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.linkPostContentView = Utils.findRequiredViewAsType(source, R.id.link_content_container, "field 'linkPostContentView'", LinkPostContentView.class);
    // cl_header and ll_source are taken as plain View, so no type check applies to them.
    target.cl_header = Utils.findRequiredView(source, R.id.cl_header, "field 'cl_header'");
    View view;
    // Clickable fields use a two-step lookup: find the view once, cast it into the field, and keep
    // the same view for the listener and for unbind, so field and listener refer to one object.
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'onClick'");
    target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    view2131296861 = view;
    // Every listener here forwards to the same target.onClick, so the holder must tell the views
    // apart by the p0 it receives. The debouncing base class drops a tap that arrives right after
    // another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", AppCompatTextView.class);
    target.ll_text = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'll_text'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView' and method 'onClick'");
    target.avatarView = Utils.castView(view, R.id.avatarView, "field 'avatarView'", MiddleAvatarView.class);
    view2131296307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.postContent = Utils.findRequiredViewAsType(source, R.id.tvPostContent, "field 'postContent'", AlignTextView.class);
    target.tv_reprint_dDescription = Utils.findRequiredViewAsType(source, R.id.tv_reprint_dDescription, "field 'tv_reprint_dDescription'", PostSourceTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_by_score_and_time, "field 'tv_by_score_and_time' and method 'onClick'");
    target.tv_by_score_and_time = Utils.castView(view, R.id.tv_by_score_and_time, "field 'tv_by_score_and_time'", TextView.class);
    view2131296812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", AppCompatTextView.class);
    view2131296838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tags, "field 'll_tags' and method 'onClick'");
    target.ll_tags = Utils.castView(view, R.id.ll_tags, "field 'll_tags'", LinearLayout.class);
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views from here through tv_post_num are bound as fields only, with no listener, so this
    // class routes no clicks from them.
    target.tv_top_number = Utils.findRequiredViewAsType(source, R.id.tv_top_number, "field 'tv_top_number'", TextView.class);
    target.iv_detail_like = Utils.findRequiredViewAsType(source, R.id.iv_detail_like, "field 'iv_detail_like'", ImageView.class);
    target.iv_detail_dislike = Utils.findRequiredViewAsType(source, R.id.iv_detail_dislike, "field 'iv_detail_dislike'", ImageView.class);
    target.tv_detail_like = Utils.findRequiredViewAsType(source, R.id.tv_detail_like, "field 'tv_detail_like'", TextView.class);
    target.tv_detail_dislike = Utils.findRequiredViewAsType(source, R.id.tv_detail_dislike, "field 'tv_detail_dislike'", TextView.class);
    target.tv_top_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_top_title'", TextView.class);
    target.tv_top_sum = Utils.findRequiredViewAsType(source, R.id.tv_top_sum, "field 'tv_top_sum'", TextView.class);
    target.img_tag_thum = Utils.findRequiredViewAsType(source, R.id.img_tag_thum, "field 'img_tag_thum'", GlideImageView.class);
    target.ll_comment_top_post = Utils.findRequiredViewAsType(source, R.id.ll_comment_top_post, "field 'll_comment_top_post'", LinearLayout.class);
    target.ll_source = Utils.findRequiredView(source, R.id.ll_source, "field 'll_source'");
    target.iv_source_avatar = Utils.findRequiredViewAsType(source, R.id.iv_source_avatar, "field 'iv_source_avatar'", ImageView.class);
    target.tv_source_title = Utils.findRequiredViewAsType(source, R.id.tv_source_title, "field 'tv_source_title'", TextView.class);
    target.tv_source_desc = Utils.findRequiredViewAsType(source, R.id.tv_source_desc, "field 'tv_source_desc'", TextView.class);
    target.ll_post_user_root = Utils.findRequiredViewAsType(source, R.id.ll_post_user_root, "field 'll_post_user_root'", LinearLayout.class);
    target.ll_post_user = Utils.findRequiredViewAsType(source, R.id.ll_post_user, "field 'll_post_user'", LinearLayout.class);
    target.ll_post_num = Utils.findRequiredViewAsType(source, R.id.ll_post_num, "field 'll_post_num'", LinearLayout.class);
    target.tv_post_num = Utils.findRequiredViewAsType(source, R.id.tv_post_num, "field 'tv_post_num'", TextView.class);
    // ll_detail_like and ll_detail_dislike are bound for clicks only: the holder gets no field for
    // them, and the view fields below are the only references kept.
    view = Utils.findRequiredView(source, R.id.ll_detail_like, "method 'onClick'");
    view2131296550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_detail_dislike, "method 'onClick'");
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the holder fields alone would leave the listeners attached and still pointing at the
   * holder. Detaching them through the private fields breaks that link before target is cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards a second call. Without it, the listener steps below would throw NullPointerException
    // on the already-nulled view fields instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linkPostContentView = null;
    target.cl_header = null;
    target.tv_name = null;
    target.tv_time = null;
    target.ll_text = null;
    target.avatarView = null;
    target.postContent = null;
    target.tv_reprint_dDescription = null;
    target.tv_by_score_and_time = null;
    target.tv_follow = null;
    target.ll_tags = null;
    target.tv_top_number = null;
    target.iv_detail_like = null;
    target.iv_detail_dislike = null;
    target.tv_detail_like = null;
    target.tv_detail_dislike = null;
    target.tv_top_title = null;
    target.tv_top_sum = null;
    target.img_tag_thum = null;
    target.ll_comment_top_post = null;
    target.ll_source = null;
    target.iv_source_avatar = null;
    target.tv_source_title = null;
    target.tv_source_desc = null;
    target.ll_post_user_root = null;
    target.ll_post_user = null;
    target.ll_post_num = null;
    target.tv_post_num = null;

    // This works even though tv_name was nulled above, since view2131296861 holds its own
    // reference to the same view.
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296812.setOnClickListener(null);
    view2131296812 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
    view2131296550.setOnClickListener(null);
    view2131296550 = null;
    view2131296549.setOnClickListener(null);
    view2131296549 = null;

    // Cleared last so the guard above only trips once every binding is gone.
    this.target = null;
  }
}
