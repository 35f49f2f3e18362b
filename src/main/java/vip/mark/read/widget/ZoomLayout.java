/*
 * A LinearLayout whose height is forced to a fixed fraction of its width, and which shrinks to 90
 * percent while pressed as touch feedback. While the finger stays inside, the parent is kept from
 * taking the gesture. Leaving the bounds restores full size and lets the parent intercept again.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ZoomLayout extends LinearLayout {

    /**
     * Height-to-width factor; a value of 0 would keep the parent's height spec unchanged.
     */
    private float mRatio = 0.466f;

    public ZoomLayout(@NonNull Context context) {
        super(context);
    }

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (mRatio != 0) {
            // The parent's height spec is replaced by an exact size: a width of 1000 gives a
            // height of 466.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Scaling changes only how the view is drawn, not its layout size, so siblings do
                // not move.
                scaleView(0.9f);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Leaving the bounds ends the pressed look at once, before the finger lifts.
                    scaleView(1f);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always restores full size, and the parent stays blocked from
                // intercepting the rest of the gesture.
                scaleView(1f);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void scaleView(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
