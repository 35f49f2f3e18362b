/*
 * A FrameLayout that paints a rounded card behind its children: a diagonal two-color gradient fill
 * and a thin stroke border. The corner radius and stroke width come from dp values set in init.
 * The rect is rebuilt on every size change. onDraw paints the fill and then the border, and the
 * children are drawn on top afterwards.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import vip.mark.read.resource.utils.UIUtils;

public class SourceLayout extends FrameLayout {

    private float radius;
    private float radiusWidth;
    private int radiusColor=0x40cba270;

    private Paint paint;
    private Paint backgroundPaint;


    public SourceLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public SourceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SourceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private RectF rect;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rect is inset by half the stroke width on each side, so the stroke, which is centred
        // on the path, stays inside the view. Example: a 0.7 dp stroke at density 2 is 1.4 px
        // wide, giving a 0.7 px inset.
        rect = new RectF(radiusWidth / 2, radiusWidth / 2, getWidth() - radiusWidth / 2, getHeight() - radiusWidth / 2);
    }

    public void init() {
        // FrameLayout skips onDraw by default; without this call the card would never be painted.
        setWillNotDraw(false);
        radius = UIUtils.dpToPx(6f);
      radiusWidth =UIUtils.dpToPx(0.7f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (backgroundPaint == null) {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            int[] colors = {0xfffffdf8, 0xfffbf6e8};
            // The gradient runs from the rect's top-left corner to its bottom-right corner. It is
            // built only once, so it keeps the rect from the first draw even if the size changes
            // later.
            LinearGradient linearGradient = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom, colors, null, Shader.TileMode.CLAMP);
            backgroundPaint.setShader(linearGradient);
        }

        // The fill is drawn first and the border second, so the border stays visible over the edge
        // of the gradient.
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);



        //描边
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(radiusWidth);
            paint.setStyle(Paint.Style.STROKE);
        }
        // The color is applied on every draw, while the stroke width and style are set only when
        // the paint is first created.
        paint.setColor(radiusColor);
        if (rect == null)
            rect = new RectF(radiusWidth / 2, radiusWidth / 2, getWidth() - radiusWidth / 2, getHeight() - radiusWidth / 2);

        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }



}
