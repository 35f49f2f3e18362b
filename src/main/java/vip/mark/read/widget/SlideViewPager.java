/*
 * A ViewPager whose swiping can be switched on and off with setSlide; it starts off. While it is
 * off, the pager neither intercepts nor handles touches, and it ignores scrollTo.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideViewPager extends ViewPager {

    private boolean isSlide = false;

    public SlideViewPager(@NonNull Context context) {
        super(context);
    }

    public SlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean b) {
        isSlide = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSlide) {
            // This lets the parent intercept again, so a scrolling parent can take the gesture the
            // pager is declining.
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSlide) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Calls are dropped while sliding is off, which also stops the pager itself from moving
        // between pages through scrollTo.
        if (isSlide)
            super.scrollTo(x, y);
    }
}
