/*
 * Clips all drawing of the cover image view, including its background and overlay, to a path that
 * rounds either all four corners or only those on one side. draw builds or reuses the path through
 * checkPathChanged, clips the canvas to it, lets the parent draw, then restores the canvas. The
 * path is cached and rebuilt only when the view size or the corner radius differs from the values
 * it was last built with.
 */
package vip.mark.read.widget.glide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import vip.mark.read.resource.utils.UIUtils;

/**
 * 圆角剪切工具
 * <p/>
 * mode 1 全圆角
 * mode: 2 半边圆弧，左
 * mode: 3 半边圆滑,上
 * mode: 4 半边圆弧，右
 * mode: 5 半边圆滑,下
 */
public class GlideCropImageView extends GlideCoverImageView {
    public static final int MODE_NONE = 0;     //不裁剪
    public static final int MODE_ALL = 1;  //全裁剪
    public static final int MODE_LEFT = 2;
    public static final int MODE_TOP = 3;
    public static final int MODE_RIGHT = 4;
    public static final int MODE_BOTTOM = 5;

    private int mRoundMode = MODE_ALL; //裁剪模式，默认全圆角
    float mWidthPercent = 0.5f;  //宽度比率
    float mHeightPercent = 0f;
    private Path mPath;
    private int mWidth;
    private int mHeight;
    private int mRadius; //圆角半径
    private int mLastRadius;

    public GlideCropImageView(Context context) {
       this(context,null);
    }

    public GlideCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GlideCropImageView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Defaults are a white background, a 3dp corner radius and FIT_CENTER scaling, and later
        // setter calls can replace each of them.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        setCornerRadius(UIUtils.dpToPx(3f));
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * 设置裁剪模式
     */
    public void setRoundMode(int mode) {
        this.mRoundMode = mode;
    }

    /**
     * Takes effect on the next draw, because checkPathChanged compares mRadius with mLastRadius.
     */
    public void setCornerRadius(int radius) {
        this.mRadius = radius;
    }

    private void checkPathChanged() {
        // mWidth, mHeight and mLastRadius start at 0, so the first draw builds the path unless the
        // size and the radius are all still 0.
        if (getWidth() == mWidth && getHeight() == mHeight && mLastRadius == mRadius) {
            return;
        }
        mWidth = getWidth();
        mHeight = getHeight();
        mLastRadius = mRadius;
        mPath.reset();
        switch (mRoundMode) {
            case MODE_NONE:
                break;
            case MODE_ALL:
                RectF rect = new RectF(0, 0, mWidth, mHeight);
                mPath.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
                break;
            case MODE_LEFT:
                rect=new RectF(0, 0, mWidth, mHeight);
                // The eight values are x and y radii for top-left, top-right, bottom-right and
                // bottom-left in turn, so here only the two left corners are rounded.
                mPath.addRoundRect(rect,new float[]{mRadius,mRadius,0,0,0,0,mRadius,mRadius},Path.Direction.CW);
                break;
            case MODE_TOP:
                rect=new RectF(0, 0, mWidth, mHeight);
                mPath.addRoundRect(rect,new float[]{mRadius,mRadius,mRadius,mRadius,0,0,0,0},Path.Direction.CW);
                break;
            case MODE_RIGHT:
                rect=new RectF(0, 0, mWidth, mHeight);
                mPath.addRoundRect(rect,new float[]{0,0,mRadius,mRadius,mRadius,mRadius,0,0},Path.Direction.CW);
                break;
            case MODE_BOTTOM:
                rect=new RectF(0, 0, mWidth, mHeight);
                mPath.addRoundRect(rect,new float[]{0,0,0,0,mRadius,mRadius,mRadius,mRadius},Path.Direction.CW);
                break;
            default:
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRoundMode != MODE_NONE) {
            // The save count is restored after drawing so the clip does not carry over into
            // whatever the parent draws next.
            int id = canvas.save();
            checkPathChanged();
            canvas.clipPath(mPath);
            super.draw(canvas);   //绘制图片内容
            canvas.restoreToCount(id);
        } else {
            super.draw(canvas);
        }
    }
}
