/*
 * Binds RegionAdapter.IndexVH's tv field to the text view with id index in the row view, failing
 * if that view is missing. unbind nulls the field and the target, and a second call throws
 * IllegalStateException.
 */
package vip.mark.read.ui.picker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class RegionAdapter$IndexVH_ViewBinding<T extends RegionAdapter.IndexVH> implements Unbinder {
    protected T target;

    @UiThread
    public RegionAdapter$IndexVH_ViewBinding(T target, View source) {
        this.target = target;

        // Fails immediately if item_index_region has no view with this id or the view is not an
        // AppCompatTextView.
        target.tv = Utils.findRequiredViewAsType(source, R.id.index, "field 'tv'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv = null;

        this.target = null;
    }
}
