/*
 * Binds the link-post screen's views to fields of a PostCreateLinkActivity and wires their
 * listeners, after the superclass constructor has set up the base bindings. Each required view is
 * looked up in source by id and, where needed, cast to its field type and stored on the target. If
 * the view has a handler, it is also kept in a private field here so unbind can detach the
 * listener later. Every click handler forwards to the target's one onClick(View), and every focus
 * handler to onFocusChange(EditText, boolean), so the activity tells views apart by id. The
 * constructor must run on the UI thread.
 */
package vip.mark.read.ui.create;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.widget.AlignTextView;
import vip.mark.read.widget.PostCommentEditText;
import vip.mark.read.widget.avatar.AvatarView;
import vip.mark.read.widget.glide.GlideImageView;

public class PostCreateLinkActivity_ViewBinding<T extends PostCreateLinkActivity> extends PostCreateBaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the click and focus listeners set on et_content; the other
   * private View fields play the same role for their own ids.
   */
  private View etContentView;

  private View flLinkView;

  private View tvLinkTitleView;

  private View ivDelLinkView;

  private View tvDescriptionView;

  private View flAddUrlView;

  private View llContentView;

  private View flPublishLinkWarnView;

  private View tvFollowView;

  private View tvAddUrlView;

  private View tvAddTagView;

  @UiThread
  public PostCreateLinkActivity_ViewBinding(final T target, View source) {
    // Base-class bindings are set up before any of this class's views; unbind likewise calls
    // super.unbind() first.
    super(target, source);

    View view;
    // findRequiredView throws if source has no et_content view, and the description string names
    // the field and both methods so that error says what needed the view.
    view = Utils.findRequiredView(source, R.id.et_content, "field 'et_content', method 'onClick', and method 'onFocusChange'");
    target.et_content = Utils.castView(view, R.id.et_content, "field 'et_content'", PostCommentEditText.class);
    etContentView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // it after the previous one, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // castParam casts the focused view to EditText and throws with the method name and
        // parameter position in its message if the cast fails.
        target.onFocusChange((EditText) Utils.castParam(p0, "onFocusChange", 0, "onFocusChange", 0), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_link, "field 'fl_link' and method 'onClick'");
    // fl_link is stored as a plain View, so unlike et_content no cast is done here; ll_content
    // below is handled the same way.
    target.fl_link = view;
    flLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_link_title, "field 'tv_link_title' and method 'onFocusChange'");
    target.tv_link_title = Utils.castView(view, R.id.tv_link_title, "field 'tv_link_title'", AlignTextView.class);
    tvLinkTitleView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange((EditText) Utils.castParam(p0, "onFocusChange", 0, "onFocusChange", 0), p1);
      }
    });
    // wiv_cover and the other fields bound through findRequiredViewAsType get no listener, so they
    // need no private View field and unbind only nulls them.
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", GlideImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_del_link, "field 'iv_del_link' and method 'onClick'");
    target.iv_del_link = Utils.castView(view, R.id.iv_del_link, "field 'iv_del_link'", ImageView.class);
    ivDelLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_description, "field 'tv_description' and method 'onFocusChange'");
    target.tv_description = Utils.castView(view, R.id.tv_description, "field 'tv_description'", TextView.class);
    tvDescriptionView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange((EditText) Utils.castParam(p0, "onFocusChange", 0, "onFocusChange", 0), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_add_url, "field 'fl_add_url' and method 'onClick'");
    target.fl_add_url = Utils.castView(view, R.id.fl_add_url, "field 'fl_add_url'", FrameLayout.class);
    flAddUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content' and method 'onClick'");
    target.ll_content = view;
    llContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_publish_link_warn, "field 'fl_publish_link_warn' and method 'onClick'");
    target.fl_publish_link_warn = Utils.castView(view, R.id.fl_publish_link_warn, "field 'fl_publish_link_warn'", FrameLayout.class);
    flPublishLinkWarnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_recommend_follow = Utils.findRequiredViewAsType(source, R.id.ll_recommend_follow, "field 'll_recommend_follow'", LinearLayout.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", AvatarView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", AppCompatTextView.class);
    tvFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", FilletTextView.class);
    // tv_add_url and tv_add_tag have no field on the target and are looked up only to attach the
    // click handler, so unbind just removes that listener.
    view = Utils.findRequiredView(source, R.id.tv_add_url, "method 'onClick'");
    tvAddUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_tag, "method 'onClick'");
    tvAddTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind() so the fields below can still be
    // cleared even if the base unbind clears this.target.
    T target = this.target;

    super.unbind();
    // Nulling these fields stops the activity from keeping references to views after unbinding.
    target.et_content = null;
    target.fl_link = null;
    target.tv_link_title = null;
    target.wiv_cover = null;
    target.iv_del_link = null;
    target.tv_description = null;
    target.fl_add_url = null;
    target.ll_content = null;
    target.fl_publish_link_warn = null;
    target.ll_recommend_follow = null;
    target.avatarView = null;
    target.tv_name = null;
    target.tv_follow = null;
    target.tv_desc = null;
    target.tv_label = null;

    // Both listeners set on et_content are removed before the reference is dropped, so no click or
    // focus callback can reach the target afterwards.
    etContentView.setOnClickListener(null);
    etContentView.setOnFocusChangeListener(null);
    etContentView = null;
    flLinkView.setOnClickListener(null);
    flLinkView = null;
    tvLinkTitleView.setOnFocusChangeListener(null);
    tvLinkTitleView = null;
    ivDelLinkView.setOnClickListener(null);
    ivDelLinkView = null;
    tvDescriptionView.setOnFocusChangeListener(null);
    tvDescriptionView = null;
    flAddUrlView.setOnClickListener(null);
    flAddUrlView = null;
    llContentView.setOnClickListener(null);
    llContentView = null;
    flPublishLinkWarnView.setOnClickListener(null);
    flPublishLinkWarnView = null;
    tvFollowView.setOnClickListener(null);
    tvFollowView = null;
    tvAddUrlView.setOnClickListener(null);
    tvAddUrlView = null;
    tvAddTagView.setOnClickListener(null);
    tvAddTagView = null;
  }
}
