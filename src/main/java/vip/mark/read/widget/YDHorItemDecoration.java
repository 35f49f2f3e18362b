/*
 * Gives every RecyclerView item a 5dp left offset and leaves the other sides unchanged, spacing
 * items along a horizontal list.
 */
package vip.mark.read.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import vip.mark.read.resource.utils.UIUtils;

public class YDHorItemDecoration extends RecyclerView.ItemDecoration {

    public YDHorItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = UIUtils.dpToPx(5);
    }
}
