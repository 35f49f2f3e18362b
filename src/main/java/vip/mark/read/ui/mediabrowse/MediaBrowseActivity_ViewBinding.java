/*
 * Binds MediaBrowseActivity's views by id when it is constructed, and routes taps on iv_save to
 * the activity's onClick through a debouncing listener. unbind clears those fields and the
 * listener, and may be called only once.
 */
package vip.mark.read.ui.mediabrowse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class MediaBrowseActivity_ViewBinding<T extends MediaBrowseActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the save view.
     */
    private View view2131296514;

    @UiThread
    public MediaBrowseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.tv_position = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tv_position'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.iv_save, "field 'iv_save' and method 'onClick'");
        target.iv_save = Utils.castView(view, R.id.iv_save, "field 'iv_save'", ImageView.class);
        view2131296514 = view;
        // The debouncing listener drops taps that follow one another too quickly, so a double tap
        // starts a single download.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.view_alpha = Utils.findRequiredView(source, R.id.view_alpha, "field 'view_alpha'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.tv_position = null;
        target.iv_save = null;
        target.view_alpha = null;

        view2131296514.setOnClickListener(null);
        view2131296514 = null;

        this.target = null;
    }
}
