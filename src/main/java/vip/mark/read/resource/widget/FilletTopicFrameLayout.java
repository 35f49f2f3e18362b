/*
 * Draws a rounded shape behind a frame layout's children, reusing the FilletTextView attributes
 * for radius, border width, colour and style. init enables drawing and reads the attributes.
 * onSizeChanged rebuilds the rectangle and the optional size-derived radius, and onDraw paints the
 * shape before the children. While the layout is selected, the paint uses a sweep gradient around
 * the centre instead of the state colour.
 */
package vip.mark.read.resource.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import vip.mark.read.resource.R;

public class FilletTopicFrameLayout extends FrameLayout {

    private float radius;
    private int radiusColor;
    private Paint.Style radiusStyle;
    private int radiusMatch;
    private float radiusWidth;
    private RectF rect;
    private ColorStateList radiusColorStateList;
    private Paint paint;
    /**
     * Gradient colours for the selected state; the first and last match, so the sweep closes
     * without a visible seam.
     */
    private int[] color_2 = new int[]{0xFF0BDBF9, 0xFF1678FF, 0xFF0BDBF9};

    public FilletTopicFrameLayout(Context context) {
        super(context);
        init(null);
    }

    public FilletTopicFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FilletTopicFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The inset is half the border width because a stroke is centred on its path: with a width
        // of 2 and a 200x60 view the rectangle is 1..199 by 1..59, so radiusMatch 1 gives a radius
        // of 29 and the stroke stays inside the bounds.
        rect = new RectF(radiusWidth / 2, radiusWidth / 2, getWidth() - radiusWidth / 2, getHeight() - radiusWidth / 2);
        // 1: radius follows the height, 2: radius follows the width
        if (radiusMatch == 1) {
            radius = (float) rect.height() / 2;
        } else if (radiusMatch == 2) {
            radius = (float) rect.width() / 2;
        }
    }

    public void init(AttributeSet attrs) {
        // FrameLayout skips onDraw by default; without this the shape would never be drawn.
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FilletTextView);
            radius = typedArray.getDimension(R.styleable.FilletTextView_roundedRadius, 0);
            radiusMatch = typedArray.getInt(R.styleable.FilletTextView_radiusMatch, 0);
            // Unlike the text view, the border width here defaults to 1 pixel.
            radiusWidth = typedArray.getDimension(R.styleable.FilletTextView_radiusWidth, 1);
            radiusColorStateList = typedArray.getColorStateList(R.styleable.FilletTextView_radiusColor);
            radiusColor = ContextCompat.getColor(getContext(), R.color.CM);
            if (radiusColorStateList == null) {
                radiusColorStateList = ColorStateList.valueOf(radiusColor);
            }
            int style = typedArray.getInt(R.styleable.FilletTextView_radiusStyle, 0);
            radiusStyle = style == 1 ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE;
            typedArray.recycle();
        } else {
            radiusColor = ContextCompat.getColor(getContext(), R.color.CM);
            radiusColorStateList = ColorStateList.valueOf(radiusColor);
            radiusStyle = Paint.Style.FILL_AND_STROKE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(radiusWidth);
            paint.setStyle(radiusStyle);
        }
        int[] stateSet = getDrawableState();
        if (isSelected()) {
            // A new gradient is built on each draw while selected, centred on the view, with the
            // colour stops at the given fractions of the sweep.
            SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, color_2, new float[]{-0.125f, 0.375f, 0.875f});
            paint.setShader(sweepGradient);
        } else {
            // The shader must be cleared, or it would keep overriding the plain colour after
            // deselection.
            paint.setShader(null);
            // Falls back to the CM colour when the state list has no match.
            paint.setColor(radiusColorStateList.getColorForState(stateSet, radiusColor));
        }
        if (rect == null) {
            rect = new RectF(radiusWidth / 2, radiusWidth / 2, getWidth() - radiusWidth / 2, getHeight() - radiusWidth / 2);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
