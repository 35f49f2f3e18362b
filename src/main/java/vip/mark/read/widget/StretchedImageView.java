/*
 * Sizes the view to its drawable's intrinsic size times one uniform factor that fits the space
 * offered, so the view wraps the scaled picture. onMeasure gets the factor from getInitialScale,
 * writes it into the image matrix and sets the measured size from it; with no drawable the
 * platform measurement runs.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class StretchedImageView extends AppCompatImageView {

    public StretchedImageView(Context context) {
        this(context, null);
    }

    public StretchedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StretchedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setImageMatrix(new Matrix());
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Example: a spec size of 1080x2000 and a 540x500 drawable give ratios 2.0 and 4.0, so
            // the scale is 2.0 and the view measures 1080x1000.
            float initialScale = getInitialScale(width, drawable.getIntrinsicWidth(), height, drawable.getIntrinsicHeight());
            getImageMatrix().setScale(initialScale, initialScale);

            // The int casts truncate, so fractional pixels are dropped.
            setMeasuredDimension((int) (drawable.getIntrinsicWidth() * initialScale), (int) (drawable.getIntrinsicHeight() * initialScale));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    protected float getInitialScale(int width, int drawWidth, int height, int drawHeight) {
        float scaleX = (float) width / drawWidth;
        float scaleY = (float) height / drawHeight;
        // A ratio of zero, from a spec size of zero, leaves only the other axis in play. A
        // negative ratio, as when a drawable reports -1 intrinsic size, falls through to 0 and
        // gives a 0x0 view.
        if (scaleX > 0 && scaleY > 0) {
            return Math.min(scaleX, scaleY);
        } else if (scaleX > 0 && scaleY == 0) {
            return scaleX;
        } else if (scaleX == 0 && scaleY > 0) {
            return scaleY;
        } else {
            return 0;
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        invalidate();
    }
}
