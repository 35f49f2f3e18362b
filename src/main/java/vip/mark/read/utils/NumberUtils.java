/*
 * Formats counts as short strings with a magnitude suffix, and parses numeric strings with fixed
 * fallbacks instead of throwing. Both formatters share the same scaling steps. They compare the
 * absolute value, so negatives scale too, and return "--" if anything throws.
 */
package vip.mark.read.utils;

import java.text.DecimalFormat;

public class NumberUtils {
    /**
     * With showW, counts scale by ten-thousand steps (w, y); otherwise by thousand steps (k, m,
     * b). Example: 123456 with showW becomes 12.3456, rounded to 12.3, giving "12.3w".
     */
    public static String getOneStepStr(double count, boolean showW) {
        String unit = "";
        int uni;
        DecimalFormat df;
        if (showW) {
            try {
                if (Math.abs(count) >= 100000000) {
                    unit = "y";//亿
                    count = count / 100000000d;
                } else if (Math.abs(count) >= 10000) {
                    unit = "w";
                    count = count / 10000d;
                }
                // Whole results skip the decimal format, so 30000 with showW gives "3w" rather
                // than "3.0w".
                if (count == (uni = (int) count)) {
                    unit = uni + unit;
                } else {
                    df = new DecimalFormat("###########0.0");
                    // The pattern always prints one decimal, so 99999 rounds 9.9999 up to 10.0 and
                    // yields "10.0w".
                    unit = df.format(Math.round(count * 10) / 10d) + unit;
                }
            } catch (Exception e) {
                return "--";
            }
        } else {
            try {
                if (Math.abs(count) >= 1000000000) {
                    unit = "b";
                    count = count / 1000000000d;
                } else if (Math.abs(count) >= 1000000) {
                    unit = "m";
                    count = count / 1000000d;
                } else if (Math.abs(count) >= 1000) {
                    unit = "k";
                    count = count / 1000d;
                }
                if (count == (uni = (int) count)) {
                    unit = uni + unit;
                } else {
                    df = new DecimalFormat("###########0.0");
                    // Rounding to two places is followed by the one-decimal pattern, so 1234
                    // becomes 1.234, then 1.23, printed as "1.2k".
                    unit = df.format(Math.round(count * 100) / 100d) + unit;
                }

            } catch (Exception e) {
                return "--";
            }
        }
        return unit;
    }

    /**
     * Same as getOneStepStr, but uses Chinese unit characters when showW is set.
     */
    public static String getOneStepZhStr(double count, boolean showW) {
        String unit = "";
        int uni;
        DecimalFormat df;
        if (showW) {
            try {
                if (Math.abs(count) >= 100000000) {
                    unit = "亿";
                    count = count / 100000000d;
                } else if (Math.abs(count) >= 10000) {
                    unit = "万";
                    count = count / 10000d;
                }
                if (count == (uni = (int) count)) {
                    unit = uni + unit;
                } else {
                    df = new DecimalFormat("###########0.0");
                    unit = df.format(Math.round(count * 10) / 10d) + unit;
                }
            } catch (Exception e) {
                return "--";
            }
        } else {
            try {
                if (Math.abs(count) >= 1000000000) {
                    unit = "b";
                    count = count / 1000000000d;
                } else if (Math.abs(count) >= 1000000) {
                    unit = "m";
                    count = count / 1000000d;
                } else if (Math.abs(count) >= 1000) {
                    unit = "k";
                    count = count / 1000d;
                }
                // Without showW there is no whole-number shortcut and two decimals always print: 5
                // gives "5.00", 1234 gives "1.23k".
                df = new DecimalFormat("###########0.00");
                unit = df.format(Math.round(count * 100) / 100d) + unit;
            } catch (Exception e) {
                return "--";
            }
        }
        return unit;
    }

    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            // Null, non-numeric or out-of-range input yields 0.
            return 0;
        }
    }

    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            // A failed parse yields 1, not 0, so callers get a non-zero default.
            return 1f;
        }
    }
}
