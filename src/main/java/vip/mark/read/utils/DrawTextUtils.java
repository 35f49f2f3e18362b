/*
 * Measures how wide a string will draw at a given sp size, converting sp to pixels with the system
 * scaledDensity, which includes the user's font scale. For example, 14sp at scaledDensity 3
 * measures with a 42px text size, and empty or null text returns 0.
 */
package vip.mark.read.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * 文字绘制工具
 */
public class DrawTextUtils {

    /**
     * 测量文字宽度
     *
     * @param text       文字
     * @param textSizeSp 字号(sp)
     * @return 宽度(px)
     */
    public static float getTextWidth(String text, int textSizeSp) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizeSp * Resources.getSystem().getDisplayMetrics().scaledDensity);
        return paint.measureText(text);
    }
}
