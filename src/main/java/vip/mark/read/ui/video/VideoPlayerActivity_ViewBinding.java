/*
 * Binds VideoPlayerActivity's views with ButterKnife. The constructor looks up three required
 * views by id and stores them in the target's fields. It also attaches debounced click listeners
 * to two views, and both forward to target.onClick. unbind undoes this by clearing the fields,
 * detaching the listeners and dropping the target.
 */
package vip.mark.read.ui.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class VideoPlayerActivity_ViewBinding<T extends VideoPlayerActivity> implements Unbinder {
    protected T target;

    private View ivFullBackView;

    @UiThread
    public VideoPlayerActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source lacks the id; the string only names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.iv_full_back, "field 'iv_full_back' and method 'onClick'");
        target.iv_full_back = view;
        // Kept here so unbind can still detach the listener after the target field is nulled.
        ivFullBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.fl_top = Utils.findRequiredView(source, R.id.fl_top, "field 'fl_top'");
        target.layout_bottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'layout_bottom'");

        backView = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    private View backView;

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_full_back = null;
        target.fl_top = null;
        target.layout_bottom = null;

        ivFullBackView.setOnClickListener(null);
        ivFullBackView = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
