/*
 * Draws a faint full ring, then a white arc whose sweep is progress/max of 360 degrees, starting
 * at 12 o'clock. Each setter stores its value and requests a redraw through postInvalidate, which
 * may be called off the UI thread.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条：底环 + 按 progress/max 画出的进度弧（从 12 点方向顺时针）
 */
public class RoundProgressBar extends View {

    private static final int RING_COLOR = 0x4DFFFFFF;
    private static final int PROGRESS_COLOR = Color.WHITE;

    private int max = 100;
    private int progress;
    private float ringWidth;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 3 dp in pixels, e.g. 9 px at density 3. It is used as the stroke width and to keep the
        // ring inside the view.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        // Round caps give the progress arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ringWidth);
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0. The clamp uses the
        // current max, so set max first.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke straddles the path, so half a stroke is taken off each side. A 48 px square
        // with a 9 px ring gives radius 19.5, whose outer edge reaches 24, half the size.
        float radius = (size - ringWidth) / 2;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        paint.setColor(RING_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);

        // max > 0 guards the division. E.g. progress 25 of 100 sweeps 90 degrees, clockwise from
        // -90 (12 o'clock) to 3 o'clock.
        if (max > 0 && progress > 0) {
            paint.setColor(PROGRESS_COLOR);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
