/*
 * Binds the grid RecyclerView of a PostRichHolder after the base post views are bound. Clicks on
 * the grid go to the holder's onClick through a debouncing listener that suppresses rapid repeated
 * clicks. unbind clears the field and removes the listener through the view kept in recyclerView.
 */
package vip.mark.read.ui.post.adapter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vip.mark.read.R;

public class PostRichHolder_ViewBinding<T extends PostRichHolder> extends PostBaseHolder_ViewBinding<T> {
  private View recyclerView;

  @UiThread
  public PostRichHolder_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.recycler_view, "field 'recycler_view' and method 'onClick'");
    target.recycler_view = Utils.castView(view, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    recyclerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read before the base unbind so the field below can still be cleared through
    // this local.
    T target = this.target;
    super.unbind();

    target.recycler_view = null;

    recyclerView.setOnClickListener(null);
    recyclerView = null;
  }
}
