/*
 * Draws an image clipped to a rounded rectangle, with an optional border or backdrop. Attributes
 * come from the FilletTextView styleable. onDraw insets a rectangle by half the stroke width and
 * takes the corner radius from roundedRadius or from half the height or width. With a fill style
 * it paints the rounded shape under the image; with STROKE it paints a border over the image. The
 * colour follows the view's drawable state through a ColorStateList.
 */
package vip.mark.read.resource.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import vip.mark.read.resource.R;

/**
 * 圆角图片：图片裁成圆角，radiusStyle 为描边时在图片上画边框，填充时在图片下面画底色
 */
public class FilletImageView extends AppCompatImageView {

    private float radius;
    private int radiusColor;
    /**
     * This STROKE default holds only when no attributes are passed; with attributes, init sets the
     * style from the attribute.
     */
    private Paint.Style radiusStyle = Paint.Style.STROKE;
    /**
     * Chooses how onDraw picks the corner radius; setRadiusMatch lists the values.
     */
    private int radiusMatch;
    private float radiusWidth;
    private RectF rect = new RectF();
    private RectF clipRect = new RectF();
    private Path clipPath = new Path();
    private ColorStateList radiusColorStateList;
    private Paint paint;

    public FilletImageView(Context context) {
        super(context);
        init(null);
    }

    public FilletImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FilletImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Colour from the CM resource, used when no radiusColor attribute is set and as the
        // fallback for unmatched states.
        radiusColor = ContextCompat.getColor(getContext(), R.color.CM);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FilletTextView);
            radius = typedArray.getDimension(R.styleable.FilletTextView_roundedRadius, 0);
            radiusMatch = typedArray.getInt(R.styleable.FilletTextView_radiusMatch, 0);
            radiusWidth = typedArray.getDimension(R.styleable.FilletTextView_radiusWidth, 0);
            radiusColorStateList = typedArray.getColorStateList(R.styleable.FilletTextView_radiusColor);
            int style = typedArray.getInt(R.styleable.FilletTextView_radiusStyle, 0);
            // A style of 1 means STROKE, and anything else, including a missing attribute (0),
            // means FILL_AND_STROKE, so a backdrop is drawn by default once attributes exist.
            radiusStyle = style == 1 ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE;
            typedArray.recycle();
        }
        if (radiusColorStateList == null) {
            radiusColorStateList = ColorStateList.valueOf(radiusColor);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A width of 0 leaves a hairline stroke for the fill style, while onDraw skips the border
        // for STROKE.
        paint.setStrokeWidth(radiusWidth);
        paint.setStyle(radiusStyle);
    }

    /**
     * 1: 圆角半径跟随高度，2: 跟随宽度，其他: 使用 roundedRadius
     */
    public void setRadiusMatch(int radiusMatch) {
        this.radiusMatch = radiusMatch;
        invalidate();
    }

    public void setRadiusWidth(float radiusWidth) {
        this.radiusWidth = radiusWidth;
        paint.setStrokeWidth(radiusWidth);
        invalidate();
    }

    public void setRadiusStyle(Paint.Style radiusStyle) {
        this.radiusStyle = radiusStyle;
        paint.setStyle(radiusStyle);
        invalidate();
    }

    public void setRadiusColor(@ColorInt int radiusColor) {
        this.radiusColor = radiusColor;
        // Replaces any state list from XML with a single colour, so state-dependent colours are
        // lost after this call.
        this.radiusColorStateList = ColorStateList.valueOf(radiusColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = radiusWidth / 2;
        // The inset keeps a stroke centred on the rectangle inside the view: a 100x60 view with
        // width 4 gives (2, 2, 98, 58).
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float r = radius;
        if (radiusMatch == 1) {
            // Half the inset height gives fully round ends: a rect height of 56 gives r = 28.
            r = rect.height() / 2;
        } else if (radiusMatch == 2) {
            r = rect.width() / 2;
        }
        // getColorForState returns radiusColor when no entry matches the current state.
        paint.setColor(radiusColorStateList.getColorForState(getDrawableState(), radiusColor));

        if (radiusStyle != Paint.Style.STROKE) {
            // Drawn before the image, so the image covers this backdrop except where the image is
            // transparent or smaller than the view.
            canvas.drawRoundRect(rect, r, r, paint);
        }
        if (r > 0) {
            clipRect.set(0, 0, getWidth(), getHeight());
            // The clip uses the full view bounds, and its radius grows by half the stroke so the
            // clip corners line up with the outer edge of the shape: 28 + 2 = 30.
            float clipRadius = r + half;
            clipPath.reset();
            clipPath.addRoundRect(clipRect, clipRadius, clipRadius, Path.Direction.CW);
            // Saving and restoring keeps the clip from affecting the border drawn afterwards.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
        // Drawn after the image so the border lies on top; skipped when the width is 0.
        if (radiusStyle == Paint.Style.STROKE && radiusWidth > 0) {
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
