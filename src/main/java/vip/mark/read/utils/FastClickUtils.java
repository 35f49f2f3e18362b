/*
 * Throttles clicks with one static timestamp shared by every caller, so an accepted click anywhere
 * blocks all others for 500 ms; true means the click should be handled.
 */
package vip.mark.read.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class FastClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;

    private static long sLastClickTime;

    /**
     * @return true 可以响应本次点击；false 距上次点击太近，忽略
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The timestamp moves only on accepted clicks, so taps at 0, 300 and 600 ms are accepted,
        // rejected and accepted.
        if (now - sLastClickTime >= MIN_CLICK_INTERVAL) {
            sLastClickTime = now;
            return true;
        }
        return false;
    }
}
