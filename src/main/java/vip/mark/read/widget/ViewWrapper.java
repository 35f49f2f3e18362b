/*
 * Exposes a view's top and right margins, layout height and right padding as getter and setter
 * pairs, so ObjectAnimator can drive them by property name, as XHorizontalScrollView does with
 * "paddingRight". Each setter that edits layout params calls requestLayout, because changing the
 * params object alone does not re-run layout.
 */
package vip.mark.read.widget;

import android.view.View;
import android.view.ViewGroup;

public class ViewWrapper {

    private View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    public void setMarginTop(int marginTop) {
        // The cast needs the target's layout params to be a MarginLayoutParams; other types throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();
        layoutParams.topMargin = marginTop;

        mTarget.requestLayout();
    }

    public int getMarginTop() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();
        return layoutParams.topMargin;
    }

    public void setMarginRight(int marginRight) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();
        layoutParams.rightMargin = marginRight;

        mTarget.requestLayout();
    }

    public int getMarginRight() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();
        return layoutParams.rightMargin;
    }

    public void setTrueHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
        layoutParams.height = height;

        mTarget.requestLayout();
    }

    public int getTrueHeight() {
        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
        return layoutParams.height;
    }

    public void setPaddingRight(int paddingRight) {
        // Sets left, top and bottom padding to zero, not just the right side.
        mTarget.setPadding(0, 0, paddingRight, 0);
    }

    /**
     * Despite its name this reads the current right padding and changes nothing.
     */
    public int setPaddingRight() {
        return mTarget.getPaddingRight();
    }
}
