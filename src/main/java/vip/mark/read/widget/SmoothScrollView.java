/*
 * A NestedScrollView that tracks whether it sits at its top or bottom edge and reports this to a
 * single listener. It can also animate to a position over a set duration. The edge state is
 * updated only in onOverScrolled, which fires the listener each time it runs. scrollToPosition
 * animates scrollX and scrollY together with ObjectAnimator.
 */
package vip.mark.read.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class SmoothScrollView extends NestedScrollView {


    private boolean isScrolledToBottom = false;
    private ISmartScrollChangedListener mSmartScrollChangedListener;

    /**
     * Starts true because a new scroll view sits at offset 0.
     */
    private boolean isScrolledToTop = true;

    /**
     * Animation length in milliseconds for scrollToPosition. It is public, so callers can change
     * it before scrolling.
     */
    public long duration = 250;

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }


    public SmoothScrollView(@NonNull Context context) {
        super(context);
        init();

    }

    public SmoothScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmoothScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        //clampedY为true表示已滚动到边界，scrollY为0时是顶部，否则是底部
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
        // Fires on every overscroll callback, so the listener may be called again and again while
        // the view stays at an edge.
        notifyScrollChangedListeners();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void notifyScrollChangedListeners() {
        // Top wins if both flags are set, and only one callback runs per notification.
        if (isScrolledToTop) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToTop();
            }
        } else if (isScrolledToBottom) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }

    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    private void init() {
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }


    public void smoothScoller(int x, int y, boolean isScrolledToTop) {
        // Sets the top flag directly before animating. It keeps the given value until the next
        // onOverScrolled updates it.
        this.isScrolledToTop = isScrolledToTop;
        scrollToPosition(x, y);
    }

    public void scrollToPosition(int x, int y) {
        // ObjectAnimator drives the scrollX and scrollY properties through setScrollX and
        // setScrollY. Both animations run in parallel for the set duration, 250 ms by default.
        ObjectAnimator x1 = ObjectAnimator.ofInt(this, "scrollX", x);
        ObjectAnimator y1 = ObjectAnimator.ofInt(this, "scrollY", y);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.playTogether(x1, y1);
        set.start();
    }

}
