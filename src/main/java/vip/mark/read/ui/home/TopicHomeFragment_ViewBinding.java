/*
 * Binds a TopicHomeFragment's views: the constructor stores the refresh layout in the fragment's
 * field and routes debounced clicks on the more view to its onclick, and unbind undoes both.
 * Unbind works only once after construction, because it clears target and a second call throws.
 */
package vip.mark.read.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;

public class TopicHomeFragment_ViewBinding<T extends TopicHomeFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener, which holds a reference to the target.
     */
    private View moreView;

    @UiThread
    public TopicHomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Butter Knife's required lookup throws if the id is absent or the view has another type.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BaseSmartPreloadingRefreshLayout.class);

        View view = Utils.findRequiredView(source, R.id.tv_more, "method 'onclick'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onclick(view);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.refreshLayout = null;

        // Removing the listener lets the fragment be released even while the view still exists.
        moreView.setOnClickListener(null);
        moreView = null;

        this.target = null;
    }
}
