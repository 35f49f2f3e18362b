/*
 * Keeps text on one line by shrinking the font until the text fits the available width.
 * originalTextSize remembers the size set through the public setTextSize. Each measure with a
 * bounded width starts again from that size and steps down 1 px at a time, never below 8 sp,
 * before the normal TextView measuring runs. A text change requests a new layout, so the fit is
 * redone.
 */
package vip.mark.read.resource.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 单行文字放不下时自动缩小字号，resetTextSize() 恢复到原始字号
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * The lower limit in sp, turned into pixels for the current display in init.
     */
    private static final float MIN_TEXT_SIZE_SP = 8;

    private float originalTextSize;
    private float minTextSize;
    private TextPaint measurePaint;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Captures the size from XML or the theme, which the superclass constructor has already
        // applied.
        originalTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // A separate paint copy is used for trial sizes, so measuring never changes the paint used
        // for drawing.
        measurePaint = new TextPaint(getPaint());
        setMaxLines(1);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only this public setter updates originalTextSize; the shrinking code calls super
        // directly, so the chosen size survives.
        originalTextSize = getTextSize();
    }

    /**
     * 恢复原始字号，下次测量时重新适配宽度
     */
    public void resetTextSize() {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run from the superclass constructor before init sets measurePaint, and
        // the null check skips those early calls.
        if (measurePaint != null) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width sets no limit, so no fitting is done and the current size stays.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // The compound paddings cover both the padding and any compound drawables, leaving
            // only the width the text can use.
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            fitText(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 从原始字号开始逐步缩小，直到整行文字不超过 width
     */
    private void fitText(int width) {
        CharSequence text = getText();
        float size = originalTextSize;
        if (text != null && text.length() > 0 && width > 0) {
            measurePaint.set(getPaint());
            measurePaint.setTextSize(size);
            // Example: 48 px text needing 240 px in a 200 px width is retried at 47, 46 and so on
            // until it fits or reaches the minimum (24 px at density 3).
            while (size > minTextSize && Layout.getDesiredWidth(text, measurePaint) > width) {
                // Math.max clamps the last step to the exact minimum, so the loop always ends.
                size = Math.max(size - 1, minTextSize);
                measurePaint.setTextSize(size);
            }
        }
        // The size is changed only when it differs, so a shorter text can also grow back toward
        // the original, and a re-measure with an unchanged size doesn't request another layout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
