/*
 * Binds the member detail screen's views to fields of a MemberDetailActivity and sends taps on ten
 * of those views to the activity's single onClick(View) method. The constructor looks up each view
 * by id in source, checks its type and assigns it to the matching target field. Each tappable view
 * is also kept in a private field of this binder, so that unbind() can later remove its listener.
 * unbind() sets every bound field and kept view to null and then drops the target; a second call
 * throws.
 */
package vip.mark.read.ui.my.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import vip.mark.read.R;
import vip.mark.read.widget.CollapseLayout;
import vip.mark.read.widget.glide.GlideImageView;
import vip.mark.read.widget.indicator.MagicIndicator;

public class MemberDetailActivity_ViewBinding<T extends MemberDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind() sets it to null, and that null marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * This field and the nine like it below hold the tapped views so unbind() can detach their
   * listeners without looking them up again.
   */
  private View avatarViewClick;

  private View ivRightClick;

  private View tvEditInformationClick;

  private View ivWechatClick;

  private View ivWeiboClick;

  private View tvFollowClick;

  private View ivLeftClick;

  private View llTopicClick;

  private View llFollowNumClick;

  private View llFanClick;

  /**
   * Throws if a required id is absent from source or its view has the wrong type, naming the field
   * or method in the message; a failure part-way leaves earlier fields already assigned.
   */
  @UiThread
  public MemberDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looks up and type-checks the view in one step, for views that are bound as fields but get no
    // click handler.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // Views that are both fields and click targets are found once as a plain View, so the same
    // reference can be cast for the field and kept for unbind(); the description names both uses
    // for the error message.
    view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView' and method 'onClick'");
    target.avatarView = Utils.castView(view, R.id.avatarView, "field 'avatarView'", ImageView.class);
    avatarViewClick = view;
    // ButterKnife's debouncing listener drops a tap that comes before it has re-enabled itself on
    // the main thread, so fast double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click goes to this one onClick, which must tell the views apart itself, for
        // example by the id of p0.
        target.onClick(p0);
      }
    });
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", GlideImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'onClick'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    ivRightClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three are bound as plain View with no cast, so any view type in the layout is
    // accepted.
    target.fl_top_suspension = Utils.findRequiredView(source, R.id.fl_top_suspension, "field 'fl_top_suspension'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.fl_top_avatarView = Utils.findRequiredView(source, R.id.fl_top_avatarView, "field 'fl_top_avatarView'");
    target.top_avatarView = Utils.findRequiredViewAsType(source, R.id.top_avatarView, "field 'top_avatarView'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tvPostContent = Utils.findRequiredViewAsType(source, R.id.tvPostContent, "field 'tvPostContent'", CollapseLayout.class);
    target.tv_topic_num = Utils.findRequiredViewAsType(source, R.id.tv_topic_num, "field 'tv_topic_num'", TextView.class);
    target.tv_follow_num = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'tv_follow_num'", TextView.class);
    target.tv_obtain_like_num = Utils.findRequiredViewAsType(source, R.id.tv_obtain_like_num, "field 'tv_obtain_like_num'", TextView.class);
    target.tv_fan_num = Utils.findRequiredViewAsType(source, R.id.tv_fan_num, "field 'tv_fan_num'", TextView.class);
    target.tv_fan_type = Utils.findRequiredViewAsType(source, R.id.tv_fan_type, "field 'tv_fan_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_information, "field 'tv_edit_information' and method 'onClick'");
    target.tv_edit_information = Utils.castView(view, R.id.tv_edit_information, "field 'tv_edit_information'", TextView.class);
    tvEditInformationClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "field 'iv_wechat' and method 'onClick'");
    target.iv_wechat = Utils.castView(view, R.id.iv_wechat, "field 'iv_wechat'", ImageView.class);
    ivWechatClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "field 'iv_weibo' and method 'onClick'");
    target.iv_weibo = Utils.castView(view, R.id.iv_weibo, "field 'iv_weibo'", ImageView.class);
    ivWeiboClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_top_suspension = Utils.findRequiredViewAsType(source, R.id.ll_top_suspension, "field 'll_top_suspension'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'onClick'");
    target.tv_follow = Utils.castView(view, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    tvFollowClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_follow1 = Utils.findRequiredView(source, R.id.view_follow1, "field 'view_follow1'");
    target.view_follow2 = Utils.findRequiredView(source, R.id.view_follow2, "field 'view_follow2'");
    // The field name differs from the layout id: tv_title is filled from R.id.tv_top_title.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tv_title'", TextView.class);
    // magicIndicator comes from R.id.indicator and viewPager from R.id.viewpager, again ids that
    // differ from the field names.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // iv_left and the three ll_ views after it are click targets only; the activity gets no field
    // for them, and they are reached only through the kept references.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_topic, "method 'onClick'");
    llTopicClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_follow_num, "method 'onClick'");
    llFollowNumClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fan, "method 'onClick'");
    llFanClick = view;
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
    // The field is copied to a local so the null check and the clearing below use one reference.
    T target = this.target;
    // Calling unbind() twice fails here, because the last line sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields keeps it from holding the view tree after unbind.
    target.refreshLayout = null;
    target.avatarView = null;
    target.iv_top = null;
    target.iv_right = null;
    target.fl_top_suspension = null;
    target.root = null;
    target.fl_top_avatarView = null;
    target.top_avatarView = null;
    target.tv_name = null;
    target.tv_id = null;
    target.tvPostContent = null;
    target.tv_topic_num = null;
    target.tv_follow_num = null;
    target.tv_obtain_like_num = null;
    target.tv_fan_num = null;
    target.tv_fan_type = null;
    target.tv_edit_information = null;
    target.iv_wechat = null;
    target.iv_weibo = null;
    target.ll_top_suspension = null;
    target.tv_follow = null;
    target.view_follow1 = null;
    target.view_follow2 = null;
    target.tv_title = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.appbar = null;

    // Every kept view is non-null at this point, since the constructor either assigns all ten or
    // throws. The listener is removed before the reference is dropped, so a late tap can no longer
    // reach the activity.
    avatarViewClick.setOnClickListener(null);
    avatarViewClick = null;
    ivRightClick.setOnClickListener(null);
    ivRightClick = null;
    tvEditInformationClick.setOnClickListener(null);
    tvEditInformationClick = null;
    ivWechatClick.setOnClickListener(null);
    ivWechatClick = null;
    ivWeiboClick.setOnClickListener(null);
    ivWeiboClick = null;
    tvFollowClick.setOnClickListener(null);
    tvFollowClick = null;
    ivLeftClick.setOnClickListener(null);
    ivLeftClick = null;
    llTopicClick.setOnClickListener(null);
    llTopicClick = null;
    llFollowNumClick.setOnClickListener(null);
    llFollowNumClick = null;
    llFanClick.setOnClickListener(null);
    llFanClick = null;
    this.target = null;
  }
}
