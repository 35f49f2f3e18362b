/*
 * Connects an event list row's views to its holder and routes clicks on them. The constructor
 * looks up five views in the row and stores them in the holder's fields. It also attaches
 * debounced listeners to the title and the add icon, and both call the holder's onClick. unbind
 * must then be called once to clear those fields and listeners, and a second call throws.
 */
package vip.mark.read.ui.home.adaptet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.EventVerticalineLView;

/**
 * A null target marks a binding whose views have already been cleared by unbind.
 */
public class EventAdapter$EventHolder_ViewBinding<T extends EventAdapter.EventHolder> implements Unbinder {
    protected T target;

    /**
     * The title and add views are kept only so that unbind can remove their click listeners.
     */
    private View tvTitleView;

    private View ivAddView;

    /**
     * Each lookup throws, naming the field, when the id is missing from the row or the view has
     * another class, so the layout must contain all five ids.
     */
    @UiThread
    public EventAdapter$EventHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.ev_line = Utils.findRequiredViewAsType(source, R.id.ev_line, "field 'ev_line'", EventVerticalineLView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", AppCompatTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
        target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", AppCompatTextView.class);
        tvTitleView = view;
        // The debouncing listener drops a click that follows another too closely, so rapid taps
        // reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_place = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tv_place'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'iv_add' and method 'onClick'");
        target.iv_add = Utils.castView(view, R.id.iv_add, "field 'iv_add'", ImageView.class);
        ivAddView = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");



        target.ev_line = null;
        target.tv_time = null;
        target.tv_title = null;
        target.tv_place = null;
        target.iv_add = null;

        // Listeners are detached as well as fields cleared, because the views keep the anonymous
        // listeners, which in turn keep the target.
        tvTitleView.setOnClickListener(null);
        tvTitleView = null;
        ivAddView.setOnClickListener(null);
        ivAddView = null;

        this.target = null;
    }
}
