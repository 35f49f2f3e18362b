/*
 * Binds four views of the crop screen to UCropActivity methods through ButterKnife. The
 * constructor finds each required view in source by id, keeps a reference, and attaches a
 * debouncing click listener that calls the matching method on target. unbind reverses this once:
 * it detaches every listener and drops the view and target references. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.yalantis.ucrop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.image.R;

public class UCropActivity_ViewBinding<T extends UCropActivity> implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    protected T target;
    private View resetView;
    private View cropView;
    private View resetRotateView;
    private View rotateByAngleView;

    @UiThread
    public UCropActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from source, and the description string names
        // the bound method in that error.
        view = Utils.findRequiredView(source, R.id.reset, "method 'reset'");
        resetView = view;
        // The debouncing listener suppresses rapid repeat clicks before doClick reaches the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.reset();
            }
        });
        view = Utils.findRequiredView(source, R.id.crop, "method 'crop'");
        cropView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.crop();
            }
        });
        view = Utils.findRequiredView(source, R.id.wrapper_reset_rotate, "method 'resetRotate'");
        resetRotateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.resetRotate();
            }
        });
        view = Utils.findRequiredView(source, R.id.wrapper_rotate_by_angle, "method 'rotateByAngle'");
        rotateByAngleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.rotateByAngle();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing listeners releases the anonymous classes that capture target, so the views no
        // longer keep the activity reachable.
        resetView.setOnClickListener(null);
        resetView = null;
        cropView.setOnClickListener(null);
        cropView = null;
        resetRotateView.setOnClickListener(null);
        resetRotateView = null;
        rotateByAngleView.setOnClickListener(null);
        rotateByAngleView = null;

        this.target = null;
    }
}
