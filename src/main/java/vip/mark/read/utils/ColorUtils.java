/*
 * Formats a color int as a six-digit uppercase hex RGB string.
 */
package vip.mark.read.utils;

/**
 * 颜色工具
 */
public class ColorUtils {

    /**
     * @return "#RRGGBB"
     */
    public static String getRGBString(int color) {
        // The mask drops alpha: 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
