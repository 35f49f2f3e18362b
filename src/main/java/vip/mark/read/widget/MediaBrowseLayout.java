/*
 * Wraps the media content and, on each touch event, decides whether the parent view group may
 * still take over the gesture. When overScroll is false, a second finger or a visible child that
 * can still scroll toward its top makes it ask the parent not to intercept. Either way, the event
 * then goes through the normal FrameLayout dispatch.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 大图/动图浏览页的内容容器（DragZoomLayout 的拖动对象）。
 * overScroll 为 true 时内容自身不滚动，外层可以直接拖动关闭；
 * 为 false 时（默认）多指缩放或内容还能向上滚动时，不让外层拦截触摸。
 */
public class MediaBrowseLayout extends FrameLayout {

    /**
     * False by default, so the check in dispatchTouchEvent applies until a caller sets this true.
     */
    private boolean overScroll;

    public MediaBrowseLayout(Context context) {
        super(context);
    }

    public MediaBrowseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaBrowseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOverScroll(boolean overScroll) {
        this.overScroll = overScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!overScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                    || action == MotionEvent.ACTION_MOVE) {
                ViewParent parent = getParent();
                // Checked on every down and move, because a second finger can join or the child
                // can leave its top in the middle of a gesture. The request holds for the rest of
                // the current gesture.
                if (parent != null && (ev.getPointerCount() > 1 || canContentScrollUp())) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // Children always receive the event, whatever was decided above.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * canScrollVertically(-1) is true when a child is not at its top, e.g. after being scrolled
     * down 200 px, and false at offset 0. Hidden children are skipped.
     */
    private boolean canContentScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }
}
