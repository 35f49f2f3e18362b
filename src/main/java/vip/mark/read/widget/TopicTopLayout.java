/*
 * Lets a vertical layout be dragged down by touch and then snap fully open or shut. Finger
 * movement becomes top-margin changes through setMarginTop, which also shrinks the top padding as
 * the margin grows and switches the status bar color when the margin leaves or returns to zero. On
 * release, or when hide() is called, property animators move the margin and padding to their final
 * values, and a shared listener reports the outcome through AnimatorListener. setMaxTopMargin must
 * supply a positive bound, and setDraggable(true) must be called, before touches take effect.
 */
package vip.mark.read.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.support.statusbar.StatusBarCompat;

import skin.support.content.res.SkinCompatResources;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;

public class TopicTopLayout extends LinearLayout {

    /**
     * Largest top margin a drag may reach; it also scales the padding and sets the snap threshold.
     */
    private int maxTopMargin;
    private float oldY;
    private ViewWrapper ll_root_viewWrapper;
    private boolean isCanDraggable;
    /**
     * True while the status bar shows the dragged color, so the color changes only on a
     * transition, not on every move.
     */
    private boolean isDraggable;
    private AnimatorListener animatorListener;
    public boolean isShow;
    private int maxPaddingTop;

    public TopicTopLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public TopicTopLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicTopLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ll_root_viewWrapper = new ViewWrapper(this);
        maxPaddingTop = UIUtils.dpToPx(44);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanDraggable) {
            // Keeps the parent from taking over the gesture, so vertical movement stays with this
            // layout.
            getParent().requestDisallowInterceptTouchEvent(true);
            float tempY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oldY = tempY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas use raw screen Y, so the layout's own movement does not skew the next
                    // reading.
                    int offsetY = (int) (tempY - oldY);
                    setMarginTop(offsetY);
                    oldY = tempY;
                    break;
                case MotionEvent.ACTION_UP:
                    MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();

                    ObjectAnimator move;
                    ObjectAnimator padding;
                    int startTop = layoutParams.topMargin;
                    // Uses integer half: with maxTopMargin 600, a release at 300 is not above 300
                    // and closes to 0, while 301 opens to 600.
                    if (layoutParams.topMargin > maxTopMargin / 2) {
                        layoutParams.topMargin = maxTopMargin;
                        isShow = true;
                        move = ObjectAnimator.ofInt(ll_root_viewWrapper, "marginTop", startTop, maxTopMargin).setDuration(250);
                        // Given one value, the animator starts from the current padding read
                        // through getPaddingTop and drives setPaddingTop.
                        padding = ObjectAnimator.ofInt(this, "paddingTop", 0).setDuration(250);
                    } else {
                        isShow = false;
                        layoutParams.topMargin = 0;
                        move = ObjectAnimator.ofInt(ll_root_viewWrapper, "marginTop", startTop, 0).setDuration(250);
                        padding = ObjectAnimator.ofInt(this, "paddingTop", maxPaddingTop).setDuration(250);
                    }
                    move.start();
                    padding.start();
                    // Although added after start, it still receives the end event, which resets
                    // the status bar and notifies the listener.
                    move.addListener(animator);
                    break;
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    Animator.AnimatorListener animator = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!isShow) {
                isDraggable = false;
                StatusBarCompat.setStatusBarColor((Activity) getContext(), SkinCompatResources.getInstance().getColor(R.color.CB));
            }

            if(animatorListener != null){
                animatorListener.onAnimationEnd(isShow);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Closes from wherever the margin currently is and restores full padding; the shared end
     * listener then resets the status bar.
     */
    public void hide() {
        isShow = false;
        ObjectAnimator move = ObjectAnimator.ofInt(ll_root_viewWrapper, "marginTop", 0).setDuration(250);
        ObjectAnimator padding = ObjectAnimator.ofInt(this, "paddingTop", maxPaddingTop).setDuration(250);
        move.start();
        padding.start();
        move.addListener(animator);
    }

    public void setMarginTop(int num) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        int tempTopMargin = layoutParams.topMargin + num;
        // A move that would leave the 0..maxTopMargin range is dropped entirely rather than
        // clamped, so a fast flick can stop short of the edge.
        if (tempTopMargin >= 0 && tempTopMargin <= maxTopMargin) {
            layoutParams.topMargin = tempTopMargin;
            // Padding falls linearly as the margin grows, multiplying before dividing to keep
            // integer precision: with maxPaddingTop 120 and a margin of 300 out of 600, 120 -
            // 36000/600 = 60.
            setPaddingTop(maxPaddingTop - maxPaddingTop * tempTopMargin / maxTopMargin);
            if (tempTopMargin == 0 && isDraggable) {
                //还原状态栏
                isDraggable = false;
                StatusBarCompat.setStatusBarColor((Activity) getContext(), SkinCompatResources.getInstance().getColor(R.color.CB));
            } else if (tempTopMargin > 0 && !isDraggable) {
                //修改状态栏颜色
                isDraggable = true;
                StatusBarCompat.setStatusBarColor((Activity) getContext(), SkinCompatResources.getInstance().getColor(R.color.CM_6));
            }
        }

        requestLayout();
    }

    public void setMaxTopMargin(int maxTopMargin) {
        this.maxTopMargin = maxTopMargin;
    }

    public void setDraggable(boolean draggable) {
        this.isCanDraggable = draggable;
    }

    public void setPaddingTop(int topPadding) {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        setPadding(left, topPadding, right, bottom);
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public interface AnimatorListener {
        void onAnimationEnd(boolean isShow);
    }
}
