/*
 * Sets the view's height from its measured width times a ratio read from the giv_ratio attribute,
 * while keeping the cover overlay of its parent class.
 */
package vip.mark.read.widget.glide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import vip.mark.read.R;

/**
 * 按宽高比例确定高度
 */
public class GlideRatioCoverImageView extends GlideCoverImageView {

    private float mRatio;

    public GlideRatioCoverImageView(Context context) {
        this(context, null);
    }

    public GlideRatioCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlideRatioCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.GlideImageView);
            // A missing attribute, or construction without attrs, leaves the ratio at 0, which
            // turns the sizing off.
            mRatio = ta.getFloat(R.styleable.GlideImageView_giv_ratio, 0);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        // With width 300 and ratio 0.5 the height is forced to exactly 150, and the product is
        // truncated to an int.
        heightMeasureSpec = mRatio == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec((int) (widthMeasure * mRatio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
