/*
 * Lets the user drag a child view to dismiss a full-screen media page, fading the background and
 * shrinking the child as it moves down. A ViewDragHelper built in init receives touches from
 * onInterceptTouchEvent and onTouchEvent and reports back through the inner ViewDragCallback. That
 * callback snapshots the child's bounds at capture, maps its Y offset to a percent, and on release
 * either calls changeTransformAndFinish or animates the child back. dragStatus is shared between
 * the callback and requestLayout, so a layout asked for mid-drag waits until the recover animation
 * ends. mDragEnable starts false, so setDragEnable(true) must be called before any drag is
 * handled.
 */
package vip.mark.read.ui.mediabrowse.dragzoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DragZoomLayout extends EnterAndExitZoomLayout {
    private static final String TAG = "DragZoomLayout";

    /**
     * Given in dp per second; init multiplies it by screen density, so at density 3 the helper's
     * minimum fling speed is 3000 px/s and its maximum is 6000 px/s.
     */
    private static final int   MIN_FLING_VELOCITY    = 1000;
    /**
     * Drag fraction of the layout height past which a downward release dismisses the page, unless
     * downDismissPercent is changed.
     */
    private static final float DISMISS_PERCENT       = 0.12f;
    /**
     * Caps the drag percent, so the background alpha never drops below about 40% and the child
     * never scales below 0.4.
     */
    private static final float MOVE_LIMIT_PERCENT    = 0.6f;
    private static final int   DURATION_RECOVER_ANIMATION    = 300;

    /**
     * Source-only IntDef, so the annotated int fields are checked by lint but are plain ints at
     * run time.
     */
    @IntDef({DragStatus.NORMAL, DragStatus.DRAGGING, DragStatus.REQ_LAYOUT_WHEN_DRAGGING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DragStatus {
        int NORMAL = 0;
        int DRAGGING = 1;
        /**
         * 拖动过程中请求layout
         */
        int REQ_LAYOUT_WHEN_DRAGGING = 2;
    }

    private float upDismissPercent = DISMISS_PERCENT;
    private float downDismissPercent = DISMISS_PERCENT;

    private ViewDragHelper mDragHelper;

    //是否允许拖拽
    private boolean mDragEnable  = false;
    private boolean mDisallowIntercept = false;
    /**
     * Read from the default display in init; no method shown here reads it afterwards.
     */
    float density = 0;

    /**
     * Moves from NORMAL to DRAGGING on the first position change, and to REQ_LAYOUT_WHEN_DRAGGING
     * if requestLayout runs mid-drag; it returns to NORMAL on dismiss or when the recover
     * animation ends.
     */
    private @DragStatus int dragStatus = DragStatus.NORMAL;

    public DragZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DragZoomLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        Log.d(TAG, "init: ");
        density = getPixelDensity(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());

        // Scales the dp-based constant to pixels, because ViewDragHelper compares velocities in
        // pixels per second.
        final float minVel = getResources().getDisplayMetrics().density * MIN_FLING_VELOCITY;
        mDragHelper.setMinVelocity(minVel);
        mDragHelper.setMaxVelocity(minVel * 2f);
        mDragHelper.setSensitivity(context, 0.3f);
        setBackgroundAlpha(255);
    }

    /**
     * Deferring here keeps a layout pass from snapping the dragged child back to its laid-out
     * bounds; the recover animation's end listener replays the request.
     */
    @Override
    public void requestLayout() {
        if (dragStatus == DragStatus.NORMAL) {
            super.requestLayout();
        } else {
            // 拖动中暂不layout，记下请求，拖动结束后再执行
            dragStatus = DragStatus.REQ_LAYOUT_WHEN_DRAGGING;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mDragEnable || mDisallowIntercept) {
            return false;
        }
        // Any exception from the helper is swallowed, and the event is then not intercepted.
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragEnable) {
            return false;
        }
        // Returns true even when no view is captured, so this layout keeps receiving the gesture's
        // later events.
        try {
            mDragHelper.processTouchEvent(event);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setDragEnable(boolean mDragEnable) {
        this.mDragEnable = mDragEnable;
    }

    public void setUpDismissPercent(float upDismissPercent) {
        this.upDismissPercent = upDismissPercent;
    }

    public void setDownDismissPercent(float downDismissPercent) {
        this.downDismissPercent = downDismissPercent;
    }

    /**
     * Notified on each drag movement and once the recover animation finishes; it may be null.
     */
    DragZoomLayout.OnDragListener onDragListener;

    public interface OnDragListener {
        void onDragStart();
        void onDragEnd();
    }

    public void setOnDragListener(DragZoomLayout.OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {
        /**
         * Set only on the first successful capture and never cleared, so later captures keep the
         * first snapshot of bounds and position.
         */
        View captureView;

        float captureViewX;
        float captureViewY;

        int captureViewLeft;
        int captureViewRight;
        int captureViewTop;
        int captureViewBottom;

        /**
         * Becomes true on the first position change; onViewReleased resets it and ignores releases
         * without movement.
         */
        boolean captureSuccess;

        /**
         * Last computed drag fraction, from 0 up to MOVE_LIMIT_PERCENT, shared between the
         * position and release callbacks.
         */
        float percent;

        @Override
        public boolean tryCaptureView(View child, int activePointerId) {
            // Any nonzero mStatus from the superclass blocks capture.
            if (mStatus != 0) {
                return false;
            }
            // Dragging is turned off in landscape.
            if (getContext().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }

            // 从这些屏幕边缘开始的触摸不捕获
            boolean capture = !mDragHelper.isEdgeTouched(12, activePointerId);

            if (capture && captureView == null) {
                captureView = child;
                captureViewLeft = this.captureView.getLeft();
                captureViewTop = this.captureView.getTop();
                captureViewRight = this.captureView.getRight();
                captureViewBottom = this.captureView.getBottom();
                captureViewX = this.captureView.getX();
                captureViewY = this.captureView.getY();

            }

            return capture;
        }

        /**
         * Caps only the upper bound: left may not exceed the child's width, but it may go
         * negative.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            //限制拖动范围
            return Math.min(child.getWidth(), left);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            //限制拖动范围
            return Math.min(child.getHeight(), top);
        }

        /**
         * Nonzero ranges let the helper treat the child as draggable on both axes when deciding
         * whether to intercept.
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            switch (state) {
                case ViewDragHelper.STATE_DRAGGING:
                    break;
                default:
                    break;
            }
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            captureSuccess = true;
            // onDragStart runs on every position change, not only the first, because dragStatus is
            // never NORMAL after this check.
            if (dragStatus == DragStatus.NORMAL) {
                dragStatus = DragStatus.DRAGGING;
            }
            if (dragStatus != DragStatus.NORMAL && onDragListener != null) {
                onDragListener.onDragStart();
            }
            //拖动进度百分比
            percent = 0;
            // Only a downward offset counts; at Y=300 in a 1000-pixel-high layout percent is 0.3,
            // giving alpha 178 and scale 0.7.
            if (changedView.getY() > 0) {
                percent = Math.abs(changedView.getY() / getHeight());
                if (percent > MOVE_LIMIT_PERCENT) {
                    percent = MOVE_LIMIT_PERCENT;
                }
            }

            //根据拖动进度，改变透明度，图片缩放
            int alpha = (int) (255 * (1 - percent));
            setBackgroundAlpha(alpha);
            changedView.setScaleX(1 - percent);
            changedView.setScaleY(1 - percent);

            mDragHelper.getmActionDownCorrectionX();
            // The X correction is read but discarded; only the Y factor adjusts the translation
            // below.
            float actionDownCorrectionY = mDragHelper.getmActionDownCorrectionY();

            // Subtracts dy scaled by the helper's Y correction from the current translation, so
            // with a factor of 0 the movement is left as the helper applied it.
            changedView.setTranslationY(changedView.getTranslationY() - (int)(dy * actionDownCorrectionY));

        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // A tap that captured the view but never moved it leaves nothing to finish or animate
            // back.
            if (!captureSuccess) {
                return;
            }

            captureSuccess = false;

            // upDismissPercent is never read; only the downward threshold decides dismissal.
            float dismissPercent = DragZoomLayout.this.downDismissPercent;

            boolean finish = false;
            // Upward releases never dismiss; they always run the recover animation.
            if (releasedChild.getY() > captureViewY) {

                finish = (percent > dismissPercent);

                // Any nonzero vertical velocity dismisses once percent passes the default
                // threshold, which matters only when downDismissPercent has been raised above it.
                if (Math.abs(yvel) > 0 && percent > DISMISS_PERCENT) {
                    finish = true;
                }

            }

            if (finish) {
                changeTransformAndFinish(
                        releasedChild.getX(),
                        releasedChild.getY(),
                        releasedChild.getLeft(),
                        releasedChild.getTop(),
                        (int)(255 * (1 - percent)), 1 - percent
                );
                // On this path a deferred layout request is not replayed and onDragEnd is not
                // called.
                dragStatus = DragStatus.NORMAL;
            } else {
                // Nine animators run together for 300 ms, restoring position, bounds, scale and
                // background alpha to the captured values.
                AnimatorSet animatorSet = new AnimatorSet();

                ObjectAnimator xObjectAnimator = ObjectAnimator.ofFloat(releasedChild, "X", releasedChild.getX(), captureViewX);
                ObjectAnimator yObjectAnimator = ObjectAnimator.ofFloat(releasedChild, "Y", releasedChild.getY(), captureViewY);

                ObjectAnimator leftObjectAnimator = ObjectAnimator.ofInt(releasedChild, "left", releasedChild.getLeft(), captureViewLeft);
                ObjectAnimator rightObjectAnimator = ObjectAnimator.ofInt(releasedChild, "right", releasedChild.getRight(), captureViewRight);
                ObjectAnimator topObjectAnimator = ObjectAnimator.ofInt(releasedChild, "top", releasedChild.getTop(), captureViewTop);
                ObjectAnimator bottomObjectAnimator = ObjectAnimator.ofInt(releasedChild, "bottom", releasedChild.getBottom(), captureViewBottom);

                int alpha = (int) (255 * (1 - percent));
                // Animates the background through the backgroundAlpha property, so a
                // setBackgroundAlpha(int) setter must exist on this layout.
                ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofInt(DragZoomLayout.this, "backgroundAlpha", alpha, 255);

                ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(releasedChild, "ScaleX", 1 - percent, 1.0f);
                ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(releasedChild, "ScaleY", 1 - percent, 1.0f);

                // 使用AnimatorSet来一起执行动画
                animatorSet.playTogether(xObjectAnimator, yObjectAnimator,
                        leftObjectAnimator, rightObjectAnimator, topObjectAnimator, bottomObjectAnimator,
                        alphaObjectAnimator,
                        scaleXObjectAnimator, scaleYObjectAnimator);
                //设置动画执行时间
                animatorSet.setDuration(DragZoomLayout.DURATION_RECOVER_ANIMATION);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Read before resetting to NORMAL, because requestLayout only forwards to
                        // the superclass once the status is NORMAL.
                        boolean needLayout = dragStatus == DragStatus.REQ_LAYOUT_WHEN_DRAGGING;
                        dragStatus = DragStatus.NORMAL;
                        if (needLayout) {
                            requestLayout();
                        }
                        if (onDragListener != null) {
                            onDragListener.onDragEnd();
                        }
                    }
                });

                //开始执行动画
                animatorSet.start();
            }

        }

        /**
         * Always reports the page as translucent to the helper.
         */
        @Override
        public boolean isPageTranslucent() {
            return true;
        }
    }

    /**
     * Reads the default display's metrics through the window service rather than the context's
     * resources.
     */
    public static float getPixelDensity(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManagerService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManagerService.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.density;
    }
}
