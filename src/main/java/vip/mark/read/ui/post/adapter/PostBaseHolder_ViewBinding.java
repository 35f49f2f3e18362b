/*
 * Links a PostBaseHolder to its layout. The constructor looks up required views into the holder's
 * fields and sends taps on the name view to the holder's onClick; unbind undoes this. Subclass
 * bindings run this constructor first and call this unbind from their own.
 */
package vip.mark.read.ui.post.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.widget.FlowLayout;
import vip.mark.read.widget.post.PostOperateView;

public class PostBaseHolder_ViewBinding<T extends PostBaseHolder> implements Unbinder {
    /**
     * Protected so subclass bindings can read the target before this unbind nulls it.
     */
    protected T target;

    /**
     * Kept so unbind can remove the listener it added.
     */
    private View tvNameView;

    @UiThread
    public PostBaseHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing, and the quoted text names the field in that
        // error.
        target.operateView = Utils.findRequiredViewAsType(source, R.id.operateView, "field 'operateView'", PostOperateView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.ll_tags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'll_tags'", FlowLayout.class);
        // The quoted text names the handler method in the error raised if tv_name is missing.
        tvNameView = Utils.findRequiredView(source, R.id.tv_name, "method 'onClick'");
        // The debounce wrapper drops taps that come too soon after another one, so name taps pass
        // both this filter and the FastClickUtils check in onClick.
        tvNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because the first one sets target to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.operateView = null;
        target.tv_title = null;
        target.ll_tags= null;
        // The listener is removed so the view no longer keeps a reference to the holder.
        tvNameView.setOnClickListener(null);
        tvNameView = null;

        this.target = null;
    }
}
