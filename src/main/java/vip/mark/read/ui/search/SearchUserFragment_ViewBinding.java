/*
 * Adds the hint text view to the base fragment binding. The constructor looks the view up by id.
 * unbind captures target before super.unbind() runs, so it can still null that field afterwards.
 */
package vip.mark.read.ui.search;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import vip.mark.read.R;

public class SearchUserFragment_ViewBinding<T extends SearchUserFragment> extends SearchBaseFragment_ViewBinding<T> {
  @UiThread
  public SearchUserFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.tv_support_search_for_any_public = Utils.findRequiredViewAsType(source, R.id.tv_support_search_for_any_public, "field 'tv_support_search_for_any_public'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.tv_support_search_for_any_public = null;
  }
}
