/*
 * A pager tab title built from an inflated layout with a text label and a dot image. The indicator
 * calls onSelected and onDeselected to switch the label between two colors, bold and plain type,
 * and its selected state. setCrumbCount shows or hides the dot. The content bounds it reports are
 * the frame's own bounds.
 */
package vip.mark.read.widget.indicator.home;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import vip.mark.read.R;
import vip.mark.read.widget.indicator.IMeasurablePagerTitleView;

public class HomeindicatorTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    public ImageView iv_point;
    private AppCompatTextView title;
    @ColorInt
    private int mSelectedColor;
    @ColorInt
    private int mNormalColor;

    public HomeindicatorTitleView(Context context) {
        super(context, null);
        init(context);
    }

    /**
     * Runs from the constructor, before any other call; every other method reads title, iv_point
     * or the two colors that are set here.
     */
    private void init(Context context) {

        inflate(context, R.layout.view_home_indicator_title, this);
        title = findViewById(R.id.title);
        iv_point = findViewById(R.id.iv_point);

        // These defaults come from color resources. setSelectedColor and setNormalColor replace
        // them, but the label only picks up a new color at the next onSelected or onDeselected
        // call.
        mSelectedColor = ContextCompat.getColor(getContext(), R.color.CM);
        mNormalColor = ContextCompat.getColor(getContext(), R.color.CT_2);

    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (title != null) {
            title.setTextColor(mSelectedColor);
            title.setSelected(true);
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (title != null) {
            title.setTextColor(mNormalColor);
            title.setSelected(false);
            title.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Left empty, so the label changes only at full selection and not gradually during a swipe.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    /**
     * Returns the frame's bounds in its parent, padding included, so anything using the content
     * bounds spans the whole frame rather than just the text.
     */
    @Override
    public int getContentLeft() {
        return getLeft();
    }

    @Override
    public int getContentTop() {
        return getTop();
    }

    @Override
    public int getContentRight() {
        return getRight();
    }

    @Override
    public int getContentBottom() {
        return getBottom();
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }

    public void setText(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    /**
     * Any positive count shows the dot. Zero or a negative count hides it with INVISIBLE, which
     * keeps its layout space so the title width does not change.
     */
    public void setCrumbCount(int crumbCount) {
        if (crumbCount > 0) {
            iv_point.setVisibility(View.VISIBLE);
        } else {
            iv_point.setVisibility(View.INVISIBLE);
        }

    }
}
