/*
 * Looks up the eleven views of a discovery list row and stores them in the holder's fields, then
 * clears those fields when unbind is called. No click listeners are attached here, so row taps
 * depend on the holder registering itself in its own bind method. unbind may be called once: it
 * nulls the stored target, and a second call throws.
 */
package vip.mark.read.ui.home.adaptet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.glide.GlideCoverImageView;
import vip.mark.read.widget.glide.GlideRatioCoverImageView;

/**
 * The target is the only state unbind clears; null means the bindings are already gone.
 */
public class FindAdapter$FindHolder_ViewBinding<T extends FindAdapter.FindHolder> implements Unbinder {
    protected T target;
    @UiThread
    public FindAdapter$FindHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, if the row lacks the id or the view is
        // not of the requested class. For example, iv_top must be a GlideCoverImageView and
        // img_thum a GlideRatioCoverImageView.
        target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", GlideCoverImageView.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.fl_top = Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'fl_top'", FrameLayout.class);
        target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
        target.ll_post = Utils.findRequiredViewAsType(source, R.id.ll_post, "field 'll_post'", LinearLayout.class);
        target.tv_post_title = Utils.findRequiredViewAsType(source, R.id.tv_post_title, "field 'tv_post_title'", TextView.class);
        target.img_thum = Utils.findRequiredViewAsType(source, R.id.img_thum, "field 'img_thum'", GlideRatioCoverImageView.class);
        target.tv_recommendation = Utils.findRequiredViewAsType(source, R.id.tv_recommendation, "field 'tv_recommendation'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Every field set in the constructor is nulled here, so the holder stops referencing the
        // row's views after unbinding.
        target.iv_top = null;
        target.avatarView = null;
        target.tv_title = null;
        target.tv_code = null;
        target.tv_desc = null;
        target.fl_top = null;
        target.ll_top = null;
        target.ll_post = null;
        target.tv_post_title = null;
        target.img_thum = null;
        target.tv_recommendation = null;

        this.target = null;
    }
}
