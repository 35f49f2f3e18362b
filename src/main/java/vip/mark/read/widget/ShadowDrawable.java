/*
 * Paints a rounded card over its own soft shadow. setBounds shrinks the drawing rectangle to leave
 * room for the blur and the offset. draw paints the same rounded rectangle twice: first with a
 * paint that shows only its shadow layer, then with the background colour. The Builder holds
 * defaults and hands them to the private constructor in one call. Alpha and the colour filter are
 * applied to both paints.
 */
package vip.mark.read.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 带阴影的圆角白色背景。阴影用 Paint.setShadowLayer 画，使用它的 View 需要关闭硬件加速（LAYER_TYPE_SOFTWARE）。
 * 通过 {@link Builder} 创建。
 */
public class ShadowDrawable extends Drawable {

    private Paint shadowPaint;
    private Paint bgPaint;
    /**
     * Blur radius and offsets are in pixels and are passed unchanged to setShadowLayer and to the
     * bounds inset.
     */
    private int shadowRadius;
    private int shapeRadius;
    private int offsetX;
    private int offsetY;
    private RectF rect = new RectF();

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The transparent fill means this pass leaves only the shadow layer visible; bgPaint
        // paints the card afterwards.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
    }

    /**
     * The rectangle is inset by the blur radius and moved against the offset, so the shifted
     * shadow still ends at the bounds. Bounds 0,0,200,100 with blur 18 and offsetY 4 give
     * 18,14,182,78, whose shadow runs from 14-18+4 = 0 to 78+18+4 = 100.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // 四周留出阴影的位置
        rect.set(left + shadowRadius - offsetX, top + shadowRadius - offsetY,
                right - shadowRadius - offsetX, bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow pass goes first so that the card covers the shadow beneath itself.
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    /**
     * Translucent because the corners and the shadow are partly see-through.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Defaults are a white card, corner radius 12, a partly transparent black shadow, blur 18 and
     * no offset.
     */
    public static class Builder {
        private int bgColor = Color.WHITE;
        private int shapeRadius = 12;
        private int shadowColor = 0x4D000000;
        private int shadowRadius = 18;
        private int offsetX;
        private int offsetY;

        public Builder() {
        }

        public Builder setShapeRadius(int shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /**
         * Each call builds a new drawable from the current values, so one Builder can make
         * several.
         */
        public ShadowDrawable builder() {
            return new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        }
    }
}
