/*
 * Draws a filled overlay in the inherited maskColor on top of whatever the parent image view has
 * drawn, shaped as a rounded rectangle covering the whole view. The rectangle and corner radius
 * are refreshed on each size change, and the paint is built once on the first draw.
 */
package vip.mark.read.widget.glide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import vip.mark.read.resource.utils.UIUtils;

/**
 * 添加一层覆盖层
 */
public class GlideCoverImageView extends GlideImageView {
    private Paint paint;
    private RectF rect;

    public GlideCoverImageView(Context context) {
        this(context, null);
    }

    public GlideCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlideCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.rect = new RectF(0, 0, w, h);
        // With isCircle the radius becomes half the height, so a 100px-high view gets radius 50
        // and a square view gets a full circle.
        if (isCircle) {
            radius = getHeight() / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // maskColor is read only here, when the paint is first created.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(UIUtils.dpToPx(0.5f));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(maskColor);
        }
        if (rect == null) {
            rect = new RectF(0, 0, getWidth(), getHeight());
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
