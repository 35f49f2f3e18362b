/*
 * Base holder for RecyclerView rows: it binds ButterKnife fields on construction, subclasses fill
 * the row in bind, and both attach hooks default to doing nothing.
 */
package vip.mark.read.ui.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        // Inflates with attachToRoot false, so the parent supplies the layout params but the
        // RecyclerView adds the view itself.
        this(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public String label;

    public abstract void bind(T data, int position);

    public void onViewAttachedToWindow() {

    }

    public void onViewDetachedFromWindow() {

    }
}
