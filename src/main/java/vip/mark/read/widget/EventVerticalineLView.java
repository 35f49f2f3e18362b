/*
 * Draws one timeline marker: a small dot near the top, an optional rounded halo behind it when
 * setTop(true), and a dashed vertical line from below the dot to the bottom edge. onSizeChanged
 * computes the dot and halo rectangles and the dash pattern, and onDraw paints with the current
 * flags. setShowLine redraws at once, while setTop only changes colour and the halo flag for the
 * next draw.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;

public class EventVerticalineLView extends View {

    //绘制点

    private Paint paint;

    //绘制光圈
    private Paint paintW;

    //绘制竖线
    private Paint paintLine;

    /**
     * Corner radius of the dot, 2.75dp; set in init.
     */
    private float radius;

    /**
     * Corner radius of the halo, 4.5dp; set in init.
     */
    private float radiusW;

    private boolean isShowLine = true;

    public EventVerticalineLView(Context context) {
        super(context);
        init(null);
    }

    public EventVerticalineLView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EventVerticalineLView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private RectF rect;
    private RectF rectW;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The dot is a 4.5dp square centred horizontally, spanning 6dp to 10.5dp from the top; the
        // halo is a w by w square starting 3.75dp down.
        rect = new RectF((w - UIUtils.dpToPxF(4.5f)) / 2, UIUtils.dpToPxF(6f), (w + UIUtils.dpToPxF(4.5f)) / 2, UIUtils.dpToPxF(10.5f));
        rectW = new RectF(0, UIUtils.dpToPxF(3.75f), w, UIUtils.dpToPxF(3.75f) + w);

        // The dash length comes from the previous height oldh minus the dot's width and 6dp,
        // divided into an odd number of equal pieces so the pattern starts and ends with a dash.
        // For example, with oldh equal to 60dp: 60 − 4.5 − 6 = 49.5dp, 49.5 / 2 gives 24, which is
        // even, so the count becomes 23 and each dash and gap is about 2.15dp.
        float startH = oldh - rect.width() - UIUtils.dpToPxF(6);
        int count = (int) (startH / UIUtils.dpToPxF(2));
        count = count % 2 == 0 ? count - 1 : count;
        float height = startH * 1f / count;
        DashPathEffect effect = new DashPathEffect(new float[]{height, height, height, height}, 0);
        paintLine.setPathEffect(effect);

    }

    /**
     * The line colour is taken once here from radiusColor, which its field initializer has already
     * set to CL_4, so a later setTop changes only the dot's colour.
     */
    public void init(AttributeSet attrs) {
        radius = UIUtils.dpToPxF(2.75f);
        radiusW = UIUtils.dpToPxF(4.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        paintW = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintW.setStyle(Paint.Style.FILL);
        paintW.setColor(ContextCompat.getColor(getContext(), R.color.CM_4));

        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setStrokeWidth(UIUtils.dpToPxF(0.7f));
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setColor(radiusColor);

    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
        invalidate();
    }

    private boolean isTop;
    /**
     * The field initializer runs after super(context), so getContext() is already available here.
     */
    private int radiusColor = ContextCompat.getColor(getContext(), R.color.CL_4);


    /**
     * No invalidate here; the new colour and halo appear at the next draw.
     */
    public void setTop(boolean top) {
        isTop = top;
        if (isTop) {
            radiusColor = ContextCompat.getColor(getContext(), R.color.CM);
        } else {
            radiusColor = ContextCompat.getColor(getContext(), R.color.CL_4);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(radiusColor);
        // Falls back to a width-by-width square at the top when drawing happens before
        // onSizeChanged has set rect.
        if (rect == null)
            rect = new RectF(0, 0, getWidth(), getWidth());

        if (isTop) {
            canvas.drawRoundRect(rectW, radiusW, radiusW, paintW);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (isShowLine) {
            // The line runs down the dot's centre from 6dp below its bottom to the view's full
            // height.
            canvas.drawLine(rect.centerX(), rect.bottom + UIUtils.dpToPxF(6), rect.centerX(), getHeight(), paintLine);
        }
        super.onDraw(canvas);
    }

}
