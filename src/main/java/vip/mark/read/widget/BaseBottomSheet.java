/*
 * Base for bottom sheets that attach themselves as a full-screen overlay on the activity's content
 * view and detach when dismissed. A subclass sets mDimView and mSheetDialog and calls
 * addThisToRootView to show the sheet. Dismissal slides the sheet out and fades the dim view, and
 * the overlay removes itself from the root when the slide ends. Outside taps, the static
 * back-press hook and item clicks all go through dismiss. Item clicks report the clicked view's
 * integer tag only after the exit animation has finished.
 */
package vip.mark.read.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import skin.support.SkinCompat;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;

public abstract class BaseBottomSheet extends FrameLayout implements View.OnClickListener {

    public interface OnSheetItemClickListener {
        void onSheetItemClicked(int id);
    }

    /**
     * True while the slide-out animation runs; touches are ignored meanwhile, so a second tap
     * cannot start another dismissal.
     */
    public boolean animationPerforming = false;
    public Activity mActivity;
    public OnSheetItemClickListener mClickListener;
    public Animation mBottomInAnimation, mBottomOutAnimation, mAlphaInAnimation, mAlphaOutAnimation;

    public View mDimView, mSheetDialog;

    public BaseBottomSheet(@NonNull Activity activity, OnSheetItemClickListener itemClickListener) {
        super(activity);

        mActivity = activity;

        mClickListener = itemClickListener;

        mBottomInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_in);
        mBottomOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_out);

        mAlphaInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        mAlphaOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * An activity can route its back key here: it returns true when a visible sheet was found and
     * dismissed, and false otherwise.
     */
    public static boolean onBackPressed(Activity activity) {
        BaseBottomSheet view = getSheetView(activity);
        if (view != null && view.isShowing()) {
            view.dismiss(true, null);
            return true;
        }
        return false;
    }

    protected void dismiss(boolean animation, final Animation.AnimationListener listener) {
        if (animation) {
            // The listener is installed again on every call, replacing the previous one, because
            // the same out-animation object is reused for each dismissal.
            mBottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationPerforming = true;
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationPerforming = false;
                    // Removal waits until the slide-out ends, so the view stays attached while it
                    // animates.
                    performDismiss();
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            mDimView.startAnimation(mAlphaOutAnimation);
            mSheetDialog.startAnimation(mBottomOutAnimation);

        } else {
            performDismiss();
        }
    }

    protected void performDismiss() {
        getRootView(UIUtils.getRootActivity(mActivity)).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (animationPerforming) {
                return false;
            }
            // Raw touch coordinates are compared with the sheet's global visible rect; e.g. a tap
            // at y=300 above a sheet whose rect starts at y=1200 dismisses the sheet.
            Rect rect = new Rect();
            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();

            mSheetDialog.getGlobalVisibleRect(rect);

            if (!rect.contains(x, y)) {
                dismiss(true, null);
            }
        }

        // Consuming every event keeps touches from reaching the views underneath the overlay.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each clickable item must carry an Integer tag, because a null tag throws when it is
        // unboxed.
        final int tag = (int) v.getTag();
        dismiss(true, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mClickListener != null) {
                    mClickListener.onSheetItemClicked(tag);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Nullable
    protected static BaseBottomSheet getSheetView(Activity activity) {
        View view = getRootView(activity);
        if (view == null) return null;
        // The sheet is found by the R.id.bottom_sheet id, so onBackPressed finds only a sheet
        // whose view carries that id.
        return (BaseBottomSheet) view.findViewById(R.id.bottom_sheet);
    }

    protected void addThisToRootView() {
        Activity activity = UIUtils.getRootActivity(mActivity);
        ViewGroup rootView = getRootView(activity);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With a translucent navigation bar, bottom padding equal to the bar's height keeps the
        // sheet above it.
        setPadding(0, 0, 0, SkinCompat.isTranslucentNavigation(activity.getWindow()) ? SkinCompat.getVirtualBarHeigh(activity) : 0);
        setLayoutParams(layoutParams);
        rootView.addView(this);
    }

    @NonNull
    protected static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }
}
