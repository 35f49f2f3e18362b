/*
 * Attaches the views of a topic detail layout to fields of the target activity and sends clicks
 * from eleven of those views to the target's single onClick method. The constructor looks up each
 * view in source by id, and the lookup throws if a required view is missing or has the wrong type.
 * Views that get a listener are also kept in private fields, so that unbind can later clear both
 * the target's fields and those listeners. unbind may succeed only once per instance, because it
 * nulls target and a second call throws.
 */
package vip.mark.read.ui.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideImageView;

public class TopicDetailActivity_ViewBinding<T extends TopicDetailActivity> implements Unbinder {
  /**
   * The object whose fields are filled in. It is set to null at the end of unbind, and that null
   * is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each private View field below keeps one view that was given a click listener, so that unbind
   * can remove that listener later.
   */
  private View view2131296954;

  private View view2131296498;

  private View view2131296420;

  private View view2131296467;

  private View view2131296805;

  private View view2131296507;

  private View view2131296497;

  private View view2131296823;

  private View view2131296525;

  private View view2131296501;

  private View view2131296513;

  /**
   * source must be a view tree that contains every id looked up here. Without one of them,
   * construction stops with an exception partway through, and the target is left partly filled.
   */
  @UiThread
  public TopicDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local variable is reused for every view that gets both a field and a listener, so it is
    // stored in its private field right after lookup.
    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ll_top = Utils.findRequiredView(source, R.id.ll_top, "field 'll_top'");
    target.iv_topic_guide = Utils.findRequiredView(source, R.id.iv_topic_guide, "field 'iv_topic_guide'");
    // view_cover is kept as a plain View without a cast, yet it still takes part in click
    // handling.
    view = Utils.findRequiredView(source, R.id.view_cover, "field 'view_cover' and method 'onClick'");
    target.view_cover = view;
    view2131296954 = view;
    // The debouncing listener drops taps that arrive before an earlier tap has been handled, so a
    // quick double tap calls target.onClick once. Every listener here calls the same method, so
    // the target has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", GlideImageView.class);
    // The field name and the layout id differ here: tv_title is filled from tv_top_title.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_follow_top, "field 'iv_follow_top' and method 'onClick'");
    // castView checks that the found view is an ImageView, and it names the field in its error
    // message if the check fails.
    target.iv_follow_top = Utils.castView(view, R.id.iv_follow_top, "field 'iv_follow_top'", ImageView.class);
    view2131296498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_follow_usre, "field 'fl_follow_usre' and method 'onClick'");
    target.fl_follow_usre = Utils.castView(view, R.id.fl_follow_usre, "field 'fl_follow_usre'", FrameLayout.class);
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // fl_top_suspension is filled from the ll_top_suspension id and stays an untyped View.
    target.fl_top_suspension = Utils.findRequiredView(source, R.id.ll_top_suspension, "field 'fl_top_suspension'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_thum, "field 'img_thum' and method 'onClick'");
    target.img_thum = Utils.castView(view, R.id.img_thum, "field 'img_thum'", GlideImageView.class);
    view2131296467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_tag_title = Utils.findRequiredViewAsType(source, R.id.tv_tag_title, "field 'tv_tag_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvPostContent, "field 'tvPostContent' and method 'onClick'");
    target.tvPostContent = Utils.castView(view, R.id.tvPostContent, "field 'tvPostContent'", AppCompatTextView.class);
    view2131296805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_public, "field 'iv_public' and method 'onClick'");
    target.iv_public = Utils.castView(view, R.id.iv_public, "field 'iv_public'", ImageView.class);
    view2131296507 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_follow, "field 'iv_follow' and method 'onClick'");
    target.iv_follow = Utils.castView(view, R.id.iv_follow, "field 'iv_follow'", ImageView.class);
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_founder = Utils.findRequiredViewAsType(source, R.id.tv_founder, "field 'tv_founder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_count, "field 'tv_count' and method 'onClick'");
    target.tv_count = Utils.castView(view, R.id.tv_count, "field 'tv_count'", TextView.class);
    view2131296823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_topic_nav_edit, "field 'iv_topic_nav_edit' and method 'onClick'");
    target.iv_topic_nav_edit = Utils.castView(view, R.id.iv_topic_nav_edit, "field 'iv_topic_nav_edit'", ImageView.class);
    view2131296525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // iv_left and iv_right have no field on the target, so the private fields are the only
    // references kept to them.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'onClick'");
    view2131296513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases the target's views and removes every click listener set in the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field filled in the constructor is set back to null, including the ones without
    // listeners.
    target.refreshLayout = null;
    target.root = null;
    target.ll_top = null;
    target.iv_topic_guide = null;
    target.view_cover = null;
    target.iv_top = null;
    target.tv_title = null;
    target.iv_follow_top = null;
    target.fl_follow_usre = null;
    target.fl_top_suspension = null;
    target.viewPager = null;
    target.img_thum = null;
    target.tv_tag_title = null;
    target.tvPostContent = null;
    target.iv_public = null;
    target.iv_follow = null;
    target.tv_founder = null;
    target.tv_count = null;
    target.iv_topic_nav_edit = null;
    target.appbar = null;

    // The anonymous listeners capture target, so they are detached from the views before each
    // private reference is dropped.
    view2131296954.setOnClickListener(null);
    view2131296954 = null;
    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296467.setOnClickListener(null);
    view2131296467 = null;
    view2131296805.setOnClickListener(null);
    view2131296805 = null;
    view2131296507.setOnClickListener(null);
    view2131296507 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;
    view2131296823.setOnClickListener(null);
    view2131296823 = null;
    view2131296525.setOnClickListener(null);
    view2131296525 = null;
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296513.setOnClickListener(null);
    view2131296513 = null;

    // Clearing this last marks the binding as released, which the check above relies on.
    this.target = null;
  }
}
