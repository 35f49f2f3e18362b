/*
 * Draws a text view with a rounded fill and a rounded border, configured from the FilletTextView
 * XML attributes. init reads the radius, border width, colour list, fill colour and style once.
 * onSizeChanged rebuilds the drawing rectangle and can derive the radius from the view size.
 * onDraw creates its paints lazily and paints the fill, then the border, then the text on top,
 * taking the border colour from the current drawable state each time.
 */
package vip.mark.read.resource.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import vip.mark.read.resource.R;

public class FilletTextView extends AppCompatTextView {

    private float radius;
    private int radiusColor;
    private int backgroundColor;
    private Paint.Style radiusStyle;
    /**
     * Any value other than 1 or 2, including the default 0, keeps the fixed radius from the
     * attributes.
     */
    private int radiusMatch;
    private float radiusWidth;
    private RectF rect;
    private ColorStateList radiusColorStateList;
    private Paint paint;
    private Paint backgroundPaint;

    public FilletTextView(Context context) {
        super(context);
        init(null);
    }

    public FilletTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FilletTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle is inset by the full border width on each side: for w=200, h=60 and a
        // width of 2 it spans 2..198 by 2..58, so radiusMatch 1 gives a radius of 28, a fully
        // rounded pill.
        rect = new RectF(radiusWidth, radiusWidth, w - radiusWidth, h - radiusWidth);
        // 1: radius follows the height, 2: radius follows the width
        if (radiusMatch == 1) {
            radius = (float) rect.height() / 2;
        } else if (radiusMatch == 2) {
            radius = (float) rect.width() / 2;
        }
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FilletTextView);
            radius = typedArray.getDimension(R.styleable.FilletTextView_roundedRadius, 0);
            radiusMatch = typedArray.getInt(R.styleable.FilletTextView_radiusMatch, 0);
            radiusWidth = typedArray.getDimension(R.styleable.FilletTextView_radiusWidth, 0);
            radiusColorStateList = typedArray.getColorStateList(R.styleable.FilletTextView_radiusColor);
            // The CM resource colour is only a fallback, used when the radiusColor attribute is
            // absent.
            radiusColor = ContextCompat.getColor(getContext(), R.color.CM);
            if (radiusColorStateList == null) {
                radiusColorStateList = ColorStateList.valueOf(radiusColor);
            }
            backgroundColor = typedArray.getColor(R.styleable.FilletTextView_backgroundColor, 0);
            int style = typedArray.getInt(R.styleable.FilletTextView_radiusStyle, 0);
            // Attribute value 1 draws just the outline; any other value, 0 included, also fills
            // the shape in the border colour.
            radiusStyle = style == 1 ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE;
            typedArray.recycle();
        } else {
            radiusColor = ContextCompat.getColor(getContext(), R.color.CM);
            radiusColorStateList = ColorStateList.valueOf(radiusColor);
            radiusStyle = Paint.Style.FILL_AND_STROKE;
        }
    }

    public void setRadiusStyle(Paint.Style radiusStyle) {
        this.radiusStyle = radiusStyle;
        // The paint is made lazily in onDraw and takes the stored style then, so before the first
        // draw only the field needs updating.
        if(paint != null){
            paint.setStyle(radiusStyle);
            invalidate();
        }
    }

    public void setRadiusColor(@ColorInt int radiusColor) {
        this.radiusColor = radiusColor;
        this.radiusColorStateList = ColorStateList.valueOf(radiusColor);
        invalidate();
    }

    /**
     * Keeps the colour for the rounded fill drawn in onDraw instead of passing it to the platform,
     * so this call does not set the view's own rectangular background.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A colour of 0 means no fill is drawn, so fully transparent black cannot serve as a fill.
        if (backgroundColor != 0){
            if(backgroundPaint == null){
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        }
        if(paint == null){
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(radiusWidth);
            paint.setStyle(radiusStyle);
        }
        int[] stateSet = getDrawableState();
        // The colour is looked up from the drawable state on every draw, so pressed or selected
        // entries of the state list take effect; 0 is used when no state matches.
        paint.setColor(radiusColorStateList.getColorForState(stateSet, 0));
        // Covers a draw that happens before onSizeChanged has built the rectangle.
        if (rect == null) {
            rect = new RectF(radiusWidth, radiusWidth, getWidth() - radiusWidth, getHeight() - radiusWidth);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Calling the superclass last puts the text above the fill and the border.
        super.onDraw(canvas);
    }
}
