/*
 * A FrameLayout placed between the decor view and its original child that turns a rightward drag
 * into swipe-to-finish. Touches flow from onInterceptTouchEvent and onTouchEvent into handleTouch.
 * A down decides whether to track; a move starts a drag once the finger passes the slop
 * horizontally and then shifts the content view; an up either animates the content off-screen and
 * finishes the activity or springs it back. The settings are read from the owning SwipeBackPage on
 * every event, so changes apply to the next gesture.
 */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包在 DecorView 和页面内容之间，向右拖动页面，松手时超过 1/3 宽度（或快速滑动）就关闭 Activity
 */
class SwipeBackLayout extends FrameLayout {

    /**
     * When drag mode is off, only the left 20% of the width starts tracking. For example, on a
     * layout 1080px wide a down must be at x ≤ 216.
     */
    private static final float EDGE_PERCENT = 0.2f;
    /**
     * Releasing beyond 30% of the width closes the page, which is 324px on a layout 1080px wide.
     */
    private static final float FINISH_PERCENT = 0.3f;
    private static final int ANIM_DURATION = 200;

    private final Activity mActivity;
    private final SwipeBackPage mPage;
    private View mContentView;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mDragging;
    private boolean mTranslucentConverted;

    SwipeBackLayout(Activity activity, SwipeBackPage page) {
        super(activity);
        mActivity = activity;
        mPage = page;
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        mTouchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is eight times the platform minimum fling velocity, compared in px
        // per second because the velocity is computed with units of 1000.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    /**
     * Moves the decor view's first child into this layout and puts this layout into the decor in
     * its place. The child gets the theme's windowBackground because SwipeBackPage.onCreate made
     * the window itself transparent. This must run after the content is set, and until it runs
     * mContentView stays null, which turns touch handling off.
     */
    void attachToActivity(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPage.mSwipeBackEnable || mContentView == null) {
            return false;
        }
        // Once a drag starts this returns true, taking the gesture from the children so that later
        // events go to onTouchEvent.
        return handleTouch(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPage.mSwipeBackEnable || mContentView == null) {
            return super.onTouchEvent(event);
        }
        handleTouch(event);
        // Consuming events while tracking keeps the rest of the gesture coming here when no child
        // took the down event.
        return mTracking || mDragging;
    }

    /**
     * @return 是否正在拖动页面
     */
    private boolean handleTouch(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // In drag mode tracking starts from anywhere; otherwise only from the left edge
                // zone.
                mTracking = mPage.mDragMode || mDownX <= getWidth() * EDGE_PERCENT;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && mTracking) {
                    float dy = ev.getY() - mDownY;
                    // The sensitivity divides the slop. With a 16px slop and the default 0.5 the
                    // finger must travel 32px; zero or a negative value falls back to 1.
                    float slop = mTouchSlop / (mPage.mSensitivity > 0 ? mPage.mSensitivity : 1f);
                    // A drag starts only when the rightward movement exceeds both the slop and the
                    // vertical movement. A vertical move past the slop stops tracking for the rest
                    // of this gesture.
                    if (dx > slop && dx > Math.abs(dy)) {
                        startDrag();
                    } else if (Math.abs(dy) > slop) {
                        mTracking = false;
                    }
                }
                if (mDragging) {
                    // Clamped at 0 so that moving left of the start point never shifts the page
                    // left.
                    mContentView.setTranslationX(Math.max(0, dx));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // A cancel always springs back. An up closes the page when the content has
                    // moved more than 30% of the width or the rightward velocity exceeds the fling
                    // threshold.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (mContentView.getTranslationX() > getWidth() * FINISH_PERCENT
                            || mVelocityTracker.getXVelocity() > mMinFlingVelocity);
                    release(close);
                }
                mTracking = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // After an up or cancel the tracker is recycled, and the next event obtains a new
                // one.
                return false;
        }
        return mDragging;
    }

    private void startDrag() {
        mDragging = true;
        // Stops ancestors from intercepting for the rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Converts the activity to translucent at most once per layout, and only when the page is
        // not already translucent, so the activity underneath can show as the content slides.
        if (!mPage.mPageTranslucent && !mTranslucentConverted) {
            mTranslucentConverted = true;
            SwipeUtils.convertActivityToTranslucent(mActivity, null);
        }
    }

    private void release(boolean close) {
        mDragging = false;
        if (close) {
            mContentView.animate().translationX(getWidth()).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The guard avoids calling finish a second time. Passing zero to
                    // overridePendingTransition drops the exit animation, since the content has
                    // already slid out.
                    if (!mActivity.isFinishing()) {
                        mActivity.finish();
                        mActivity.overridePendingTransition(0, 0);
                    }
                }
            }).start();
        } else {
            mContentView.animate().translationX(0).setDuration(ANIM_DURATION).start();
        }
    }
}
