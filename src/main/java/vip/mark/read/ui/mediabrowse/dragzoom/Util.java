/*
 * Static helpers for the drag-to-zoom viewer. One merges a clamped alpha into the low 24 bits of a
 * color; the other two read the default display's metrics and return its short or long side, so
 * the results do not flip with rotation.
 */
package vip.mark.read.ui.mediabrowse.dragzoom;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Util {

    /**
     * @param alpha     透明度 0-255
     * @param baseColor 底色
     * @return 带透明度的颜色
     */
    public static int getColorWithAlpha(int alpha, int baseColor) {
        // Out-of-range alpha is clamped first, e.g. 300 becomes 255 and -5 becomes 0, so the shift
        // cannot spill past the top byte.
        alpha = Math.min(255, Math.max(0, alpha));
        // The mask drops any alpha already in baseColor; e.g. alpha 128 with 0xFF336699 gives
        // 0x80336699.
        return (alpha << 24) + (baseColor & 0x00ffffff);
    }

    /**
     * 屏幕宽度（取短边，与横竖屏无关）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int minSide;
        // Landscape 1920x1080 and portrait 1080x1920 both return 1080.
        if (width >= height) {
            minSide = height;
        } else {
            minSide = width;
        }
        return minSide;
    }

    /**
     * 屏幕高度（取长边，与横竖屏无关）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width >= height) {
            return width;
        } else {
            return height;
        }
    }
}
