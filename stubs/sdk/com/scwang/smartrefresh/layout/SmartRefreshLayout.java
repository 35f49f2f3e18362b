// Stand-in for SmartRefreshLayout 1.1.0-alpha (com.scwang.smartrefresh.layout.SmartRefreshLayout), which is not served: a small working pull-to-refresh / load-more layout.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh layout. Children (from XML): an optional header (a child that is a {@link RefreshHeader},
 * e.g. {@link ClassicsHeader}; one is created when none is given) and the content view. The content fills
 * the layout; the header sits hidden above it and both are moved down by the pull distance.
 * <p>
 * Pulling down on content that is at its top (or {@link #autoRefresh()}) past the header height starts a refresh
 * and calls {@link OnRefreshListener#onRefresh}; {@link #finishRefresh()} ends it. With load more enabled, a
 * RecyclerView content scrolled to its end (auto load more) or a pull up on content at its end calls
 * {@link OnLoadMoreListener#onLoadMore}; {@code finishLoadMore*} ends it, and "no more data" stops further load
 * more until the next refresh. There is no footer view, so the footer callbacks are never called.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int REBOUND_DURATION = 300;
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private RefreshHeader mRefreshHeader;
    private View mHeaderView;
    private View mContentView;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mFooterNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;

    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private final int mDefaultHeight;
    private float mTouchX;
    private float mTouchY;
    private boolean mIsBeingDragged;
    private boolean mDragDown;

    private final Paint mPaint = new Paint();

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unlike the library, which throws for more than three children, further children are kept
        // here and are measured and laid out like the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mRefreshHeader == null && child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (mContentView == null) {
                mContentView = child;
            }
        }
        if (mRefreshHeader == null) {
            mRefreshHeader = new ClassicsHeader(getContext());
            addView(mRefreshHeader.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = mRefreshHeader.getView();
        if (mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)
                            && mState == RefreshState.None && mEnableLoadMore && !mFooterNoMoreData) {
                        setStateLoading();
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child != mHeaderView) {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (child == mHeaderView) {
                child.layout(left, top - height, left + width, top);
            } else {
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + width, top + lp.topMargin + height);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // the header's background colour also fills the gap above it when pulled further than its height
        if (mSpinner > 0) {
            Drawable background = mHeaderView.getBackground();
            if (background instanceof ColorDrawable) {
                mPaint.setColor(((ColorDrawable) background).getColor());
                canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mSpinner, mPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    private int getHeaderHeight() {
        int height = mHeaderView.getMeasuredHeight();
        return height > 0 ? height : mDefaultHeight;
    }

    private int getExtendHeight(int height) {
        return (int) (height * (MAX_DRAG_RATE - 1));
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Drags come only from raw touches here; the library also takes nested scrolling from its
        // content, which this layout ignores.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = e.getX();
                mTouchY = e.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && mState == RefreshState.None) {
                    float dx = e.getX() - mTouchX;
                    float dy = e.getY() - mTouchY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        float x = mTouchX - mContentView.getLeft() - mContentView.getTranslationX();
                        float y = mTouchY - mContentView.getTop() - mContentView.getTranslationY();
                        if (dy > 0 && mEnableRefresh && !canScroll(mContentView, x, y, -1)) {
                            startDrag(e, true);
                        } else if (dy < 0 && mEnableLoadMore && !mFooterNoMoreData && !canScroll(mContentView, x, y, 1)) {
                            startDrag(e, false);
                        }
                    }
                }
                if (mIsBeingDragged) {
                    onDrag(e.getY() - mTouchY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Whether the view under (x, y) (in the view's own coordinates) can still scroll in the direction (-1 up, 1 down).
     */
    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (direction < 0 && view instanceof CoordinatorLayout) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof AppBarLayout && child.getTop() < 0) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()) {
                    return canScroll(child, childX, childY, direction);
                }
            }
        }
        return false;
    }

    private void startDrag(MotionEvent e, boolean down) {
        mIsBeingDragged = true;
        mDragDown = down;
        mTouchY = e.getY();
        stopAnimator();
        setState(down ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
        // the content loses the gesture
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void onDrag(float dy) {
        int height = mDragDown ? getHeaderHeight() : mDefaultHeight;
        float maxDrag = height * MAX_DRAG_RATE;
        float distance = mDragDown ? dy : -dy;
        int pulled = distance <= 0 ? 0 : (int) (maxDrag * (1 - Math.exp(-distance * DRAG_RATE / maxDrag)));
        if (mDragDown) {
            moveSpinner(pulled, true);
            setState(pulled >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            moveSpinner(-pulled, true);
            setState(pulled >= height ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            int height = getHeaderHeight();
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderReleased(mRefreshHeader, height, getExtendHeight(height));
            }
            animSpinner(height, new Runnable() {
                @Override
                public void run() {
                    setStateRefreshing();
                }
            });
        } else if (mState == RefreshState.ReleaseToLoad) {
            animSpinner(0, null);
            setStateLoading();
        } else {
            setState(mDragDown ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            animSpinner(0, new Runnable() {
                @Override
                public void run() {
                    setState(RefreshState.None);
                }
            });
        }
    }

    // ---------------------------------------------------------------- spinner

    private void moveSpinner(int spinner, boolean isDragging) {
        int oldHeaderOffset = Math.max(mSpinner, 0);
        mSpinner = spinner;
        int headerOffset = Math.max(spinner, 0);
        mHeaderView.setTranslationY(headerOffset);
        mContentView.setTranslationY(spinner);
        invalidate();
        // Only this listener hears moves here; the library's header is also told through its own
        // onMoving, which this header type lacks.
        if (mMultiPurposeListener != null && headerOffset != oldHeaderOffset) {
            int height = getHeaderHeight();
            mMultiPurposeListener.onHeaderMoving(mRefreshHeader, isDragging, headerOffset / (float) height,
                    headerOffset, height, getExtendHeight(height));
        }
    }

    private void animSpinner(int target, final Runnable endAction) {
        stopAnimator();
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(REBOUND_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == mAnimator) {
                    moveSpinner((Integer) animation.getAnimatedValue(), false);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == mAnimator) {
                    mAnimator = null;
                    if (endAction != null) {
                        endAction.run();
                    }
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    // ---------------------------------------------------------------- states

    private void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState != state) {
            mState = state;
            mRefreshHeader.onStateChanged(this, oldState, state);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onStateChanged(this, oldState, state);
            }
        }
    }

    private void setStateRefreshing() {
        mFooterNoMoreData = false;
        setState(RefreshState.Refreshing);
        if (mMultiPurposeListener != null) {
            int height = getHeaderHeight();
            mMultiPurposeListener.onHeaderStartAnimator(mRefreshHeader, height, getExtendHeight(height));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else if (mMultiPurposeListener == null) {
            // nobody refreshes: end by itself, as the library does
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            }, 3000);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onRefresh(this);
        }
    }

    private void setStateLoading() {
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else if (mMultiPurposeListener == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoadMore(0, true, false);
                }
            }, 2000);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onLoadMore(this);
        }
    }

    // ---------------------------------------------------------------- API

    @Override
    public boolean autoRefresh() {
        if (mState == RefreshState.None && mEnableRefresh) {
            setState(RefreshState.PullDownToRefresh);
            animSpinner(getHeaderHeight(), new Runnable() {
                @Override
                public void run() {
                    setStateRefreshing();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            int finishDuration = mRefreshHeader.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderFinish(mRefreshHeader, true);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animSpinner(0, new Runnable() {
                        @Override
                        public void run() {
                            setState(RefreshState.None);
                        }
                    });
                }
            }, finishDuration);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, final boolean noMoreData) {
        // success is ignored here: there is no footer to show a failed load, unlike the library,
        // whose footer shows it.
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                mFooterNoMoreData = noMoreData;
                if (mState == RefreshState.Loading) {
                    setState(RefreshState.LoadFinish);
                    setState(RefreshState.None);
                }
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Also turns load more on, unless {@link #setEnableLoadMore(boolean)} was called before.
     */
    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    @NonNull
    @Override
    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }
}
