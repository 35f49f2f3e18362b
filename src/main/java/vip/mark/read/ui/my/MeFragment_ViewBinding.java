/*
 * Binds MeFragment's profile header, counters and menu rows to their layout views, and routes
 * clicks on fifteen views to the fragment's single onClick, which must tell them apart by view id.
 * Views that are only clickable get no field on the fragment. Every clicked view is also kept in a
 * private field here so unbind can detach its listener. unbind nulls the fragment's fields, then
 * removes every listener, then drops the target, and may run only once.
 */
package vip.mark.read.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.MenuItem;
import vip.mark.read.widget.avatar.MiddleAvatarView;

public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  protected T target;

  /**
   * This field and the View fields below it exist only so unbind can reach each clicked view and
   * remove its listener.
   */
  private View avatarViewView;

  private View meunMyCommentView;

  private View meunMyCollectionView;

  private View meunBrowsingHistoryView;

  private View meunMyLikeView;

  private View meunMyPostView;

  private View meunUpdatesView;

  private View meunMyMsgView;

  private View clHeaderView;

  private View meunFendbackView;

  private View llFanView;

  private View llFollowNumView;

  private View meunSetView;

  private View meunConventionView;

  private View llTopicView;

  @UiThread
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the layout has no such id, so a
    // renamed id surfaces at bind time instead of as a later null field.
    view = Utils.findRequiredView(source, R.id.avatarView, "field 'avatarView' and method 'onClick'");
    // castView checks the type. The same view object ends up both in the fragment's typed field
    // and in the untyped avatarViewView.
    target.avatarView = Utils.castView(view, R.id.avatarView, "field 'avatarView'", MiddleAvatarView.class);
    avatarViewView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs. The listener
    // captures target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These text fields get no listener; findRequiredViewAsType looks up the view and type-checks
    // it in one step.
    target.tv_follow_num = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'tv_follow_num'", AppCompatTextView.class);
    target.tv_fan_num = Utils.findRequiredViewAsType(source, R.id.tv_fan_num, "field 'tv_fan_num'", AppCompatTextView.class);
    // tv_topic_num is typed as a plain TextView while its siblings are AppCompatTextView, so the
    // fragment's field must be declared with a matching type.
    target.tv_topic_num = Utils.findRequiredViewAsType(source, R.id.tv_topic_num, "field 'tv_topic_num'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", AppCompatTextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.meun_my_comment, "field 'meun_my_comment' and method 'onClick'");
    target.meun_my_comment = Utils.castView(view, R.id.meun_my_comment, "field 'meun_my_comment'", MenuItem.class);
    meunMyCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_my_collection, "field 'meun_my_collection' and method 'onClick'");
    target.meun_my_collection = Utils.castView(view, R.id.meun_my_collection, "field 'meun_my_collection'", MenuItem.class);
    meunMyCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_browsing_history, "field 'meun_browsing_history' and method 'onClick'");
    target.meun_browsing_history = Utils.castView(view, R.id.meun_browsing_history, "field 'meun_browsing_history'", MenuItem.class);
    meunBrowsingHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_my_like, "field 'meun_my_like' and method 'onClick'");
    target.meun_my_like = Utils.castView(view, R.id.meun_my_like, "field 'meun_my_like'", MenuItem.class);
    meunMyLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as an untyped View, with no cast and no click listener.
    target.iv_edit_information = Utils.findRequiredView(source, R.id.iv_edit_information, "field 'iv_edit_information'");
    view = Utils.findRequiredView(source, R.id.meun_my_post, "field 'meun_my_post' and method 'onClick'");
    target.meun_my_post = Utils.castView(view, R.id.meun_my_post, "field 'meun_my_post'", MenuItem.class);
    meunMyPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_updates, "field 'meun_updates' and method 'onClick'");
    target.meun_updates = Utils.castView(view, R.id.meun_updates, "field 'meun_updates'", MenuItem.class);
    meunUpdatesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_my_msg, "field 'meun_my_msg' and method 'onClick'");
    target.meun_my_msg = Utils.castView(view, R.id.meun_my_msg, "field 'meun_my_msg'", MenuItem.class);
    meunMyMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_obtain_like_num = Utils.findRequiredViewAsType(source, R.id.tv_obtain_like_num, "field 'tv_obtain_like_num'", AppCompatTextView.class);
    // Click-only binding: the description names just the method, and nothing is assigned on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.cl_header, "method 'onClick'");
    clHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_fendback, "method 'onClick'");
    meunFendbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fan, "method 'onClick'");
    llFanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_follow_num, "method 'onClick'");
    llFollowNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_set, "method 'onClick'");
    meunSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.meun_convention, "method 'onClick'");
    meunConventionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_topic, "method 'onClick'");
    llTopicView = view;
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
    // target is cleared at the end of the first call, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these stops the fragment from holding the bound views after unbind.
    target.avatarView = null;
    target.tv_follow_num = null;
    target.tv_fan_num = null;
    target.tv_topic_num = null;
    target.tv_name = null;
    target.tv_id = null;
    target.meun_my_comment = null;
    target.meun_my_collection = null;
    target.meun_browsing_history = null;
    target.meun_my_like = null;
    target.iv_edit_information = null;
    target.meun_my_post = null;
    target.meun_updates = null;
    target.meun_my_msg = null;
    target.tv_obtain_like_num = null;

    // Listeners come off before the references are dropped. Each listener holds target, so leaving
    // them attached would keep the fragment reachable from the views.
    avatarViewView.setOnClickListener(null);
    avatarViewView = null;
    meunMyCommentView.setOnClickListener(null);
    meunMyCommentView = null;
    meunMyCollectionView.setOnClickListener(null);
    meunMyCollectionView = null;
    meunBrowsingHistoryView.setOnClickListener(null);
    meunBrowsingHistoryView = null;
    meunMyLikeView.setOnClickListener(null);
    meunMyLikeView = null;
    meunMyPostView.setOnClickListener(null);
    meunMyPostView = null;
    meunUpdatesView.setOnClickListener(null);
    meunUpdatesView = null;
    meunMyMsgView.setOnClickListener(null);
    meunMyMsgView = null;
    clHeaderView.setOnClickListener(null);
    clHeaderView = null;
    meunFendbackView.setOnClickListener(null);
    meunFendbackView = null;
    llFanView.setOnClickListener(null);
    llFanView = null;
    llFollowNumView.setOnClickListener(null);
    llFollowNumView = null;
    meunSetView.setOnClickListener(null);
    meunSetView = null;
    meunConventionView.setOnClickListener(null);
    meunConventionView = null;
    llTopicView.setOnClickListener(null);
    llTopicView = null;

    // Cleared last; this is what makes any later unbind call throw.
    this.target = null;
  }
}
