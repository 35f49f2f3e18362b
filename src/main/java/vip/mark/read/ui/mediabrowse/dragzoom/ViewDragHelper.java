/*
 * Wraps the support library's drag helper so a parent layout can drag a child, and adds three
 * things: a drag may start only while the page reports it is translucent, release velocities are
 * clamped to a configurable maximum, and each ACTION_DOWN records where the finger sits relative
 * to the touched child's center. Touch events enter through shouldInterceptTouchEvent and
 * processTouchEvent, which record the down point and then forward to the inner helper. The inner
 * helper calls mHelperCallback, which relays to the caller's Callback. setSensitivity swaps the
 * inner helper, so calling it mid-drag would drop the drag in progress.
 */
package vip.mark.read.ui.mediabrowse.dragzoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 拖拽辅助，行为来自 support 库的 ViewDragHelper（内部持有一个并转发回调），另外提供：
 * setMaxVelocity / setSensitivity，按下点相对被拖动 View 缩放中心的修正系数，
 * 以及 Callback.isPageTranslucent()（页面透明时才允许开始拖动）。
 */
public class ViewDragHelper {
    /**
     * These are the support helper's own state values, so the state passed to
     * Callback.onViewDragStateChanged can be compared with them.
     */
    public static final int STATE_IDLE = android.support.v4.widget.ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = android.support.v4.widget.ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = android.support.v4.widget.ViewDragHelper.STATE_SETTLING;

    private final ViewGroup mParentView;
    private final Callback mCallback;
    /**
     * Not final because setSensitivity replaces it with a helper built with a different touch
     * slop.
     */
    private android.support.v4.widget.ViewDragHelper mHelper;
    /**
     * Starts at the system's scaled maximum fling velocity; only clampVelocity reads it.
     */
    private float mMaxVelocity;

    // 按下点到被拖动 View 中心（缩放中心）的距离占 View 宽/高的比例
    private float mActionDownCorrectionX;
    /**
     * Both fields are written on ACTION_DOWN only when a child lies under the finger; otherwise
     * they keep the values from the previous gesture.
     */
    private float mActionDownCorrectionY;

    private final android.support.v4.widget.ViewDragHelper.Callback mHelperCallback =
            new android.support.v4.widget.ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // The page check runs first. With the default isPageTranslucent returning
                    // false, nothing is captured and the caller's tryCaptureView is never asked.
                    return mCallback.isPageTranslucent() && mCallback.tryCaptureView(child, pointerId);
                }

                @Override
                public void onViewDragStateChanged(int state) {
                    mCallback.onViewDragStateChanged(state);
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    mCallback.onViewPositionChanged(changedView, left, top, dx, dy);
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    // This is the only relay that changes its arguments: both velocities pass
                    // through clampVelocity before reaching the caller.
                    mCallback.onViewReleased(releasedChild, clampVelocity(xvel), clampVelocity(yvel));
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return mCallback.getViewHorizontalDragRange(child);
                }

                @Override
                public int getViewVerticalDragRange(View child) {
                    return mCallback.getViewVerticalDragRange(child);
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    return mCallback.clampViewPositionHorizontal(child, left, dx);
                }

                @Override
                public int clampViewPositionVertical(View child, int top, int dy) {
                    return mCallback.clampViewPositionVertical(child, top, dy);
                }
            };

    private ViewDragHelper(ViewGroup forParent, Callback cb) {
        mParentView = forParent;
        mCallback = cb;
        mHelper = android.support.v4.widget.ViewDragHelper.create(forParent, mHelperCallback);
        // mHelperCallback is already set here, because field initialisers run before the
        // constructor body.
        mMaxVelocity = ViewConfiguration.get(forParent.getContext()).getScaledMaximumFlingVelocity();
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent, cb);
    }

    public void setMinVelocity(float minVel) {
        mHelper.setMinVelocity(minVel);
    }

    /**
     * 松手时回调的速度不超过这个值（px/s）
     */
    public void setMaxVelocity(float maxVel) {
        mMaxVelocity = maxVel;
    }

    /**
     * @param sensitivity 0-1，越小越迟钝：触发拖动的距离 = 系统 touch slop / sensitivity
     */
    public void setSensitivity(Context context, float sensitivity) {
        // The value is clamped to 0..1, and the support helper scales its touch slop by
        // 1/sensitivity, so 0.5 doubles the distance a finger must move before a drag starts.
        float s = Math.max(0f, Math.min(1.0f, sensitivity));
        // The new helper starts with default settings, so the min velocity set earlier is copied
        // over; mMaxVelocity lives in this class and survives the swap.
        float minVelocity = mHelper.getMinVelocity();
        mHelper = android.support.v4.widget.ViewDragHelper.create(mParentView, s, mHelperCallback);
        mHelper.setMinVelocity(minVelocity);
    }

    public float getmActionDownCorrectionX() {
        return mActionDownCorrectionX;
    }

    public float getmActionDownCorrectionY() {
        return mActionDownCorrectionY;
    }

    public boolean isEdgeTouched(int edges, int pointerId) {
        return mHelper.isEdgeTouched(edges, pointerId);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        // Recorded before forwarding, so the correction values already describe this gesture when
        // the inner helper starts handling it.
        saveActionDown(ev);
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        // A DOWN that passes through both entry points is recorded twice with the same result.
        saveActionDown(ev);
        mHelper.processTouchEvent(ev);
    }

    private void saveActionDown(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View child = mHelper.findTopChildUnder((int) ev.getX(), (int) ev.getY());
        if (child != null) {
            // Example: a child at x=100 with width 200, touched at x=150, gives (100 + 100 - 150)
            // / 200 = 0.25; a touch left of center is positive and the exact center gives 0. getX
            // includes translation, so a moved child is measured where it is drawn.
            mActionDownCorrectionX = (child.getX() + child.getWidth() / 2f - ev.getX()) / child.getWidth();
            mActionDownCorrectionY = (child.getY() + child.getHeight() / 2f - ev.getY()) / child.getHeight();
        }
    }

    private float clampVelocity(float velocity) {
        // Example with a max of 8000: -12000 becomes -8000 and 3000 stays 3000.
        return Math.max(-mMaxVelocity, Math.min(mMaxVelocity, velocity));
    }

    /**
     * Every method except tryCaptureView has a default. The clamp defaults return 0, so on any
     * axis whose clamp is not overridden the child stays at position 0.
     */
    public static abstract class Callback {

        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        /**
         * 页面（Activity）是否已透明：透明时拖动才能露出下层页面，才允许捕获 View 开始拖动
         */
        public boolean isPageTranslucent() {
            // Defaults to false, which blocks every drag until a subclass overrides it.
            return false;
        }
    }
}
