/*
 * Formats millisecond timestamps for display and converts between timestamps and year, month and
 * day fields, all in the device's default time zone and locale. getTimeFormat picks a relative
 * label from the gap to the current time and falls back to getDateTime for older dates, while the
 * field getters share getCalendar.
 */
package vip.mark.read.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，参数均为毫秒
 */
public class DateUtils {

    /**
     * Unit sizes in milliseconds are 60,000, 3,600,000 and 86,400,000; the L suffix keeps the
     * products in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 按格式输出时间
     */
    public static String getDateTime(long timeMillis, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat holds mutable state.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(timeMillis));
    }

    /**
     * 列表中显示的时间：刚刚、x分钟前、x小时前、昨天、MM-dd、yyyy-MM-dd
     */
    public static String getTimeFormat(long timeMillis) {
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        // A time in the future gives a negative diff and also lands here.
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            // Integer division truncates, so a 119-second gap shows 1分钟前 and a 90-minute gap shows
            // 1小时前.
            return diff / HOUR + "小时前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Calendar yesterday = Calendar.getInstance();
        // This is only reached when the gap is at least 24 hours, so a time on the previous
        // calendar day that is under 24 hours old was already shown in hours, for example 23小时前.
        yesterday.setTimeInMillis(now - DAY);
        if (time.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return getDateTime(timeMillis, "MM-dd");
        }
        return getDateTime(timeMillis, "yyyy-MM-dd");
    }

    public static int getYear(long timeMillis) {
        return getCalendar(timeMillis).get(Calendar.YEAR);
    }

    /**
     * 月份从0开始，与DatePickerDialog一致
     */
    public static int getMonth(long timeMillis) {
        return getCalendar(timeMillis).get(Calendar.MONTH);
    }

    public static int getDay(long timeMillis) {
        return getCalendar(timeMillis).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某天零点的毫秒数，month从0开始
     */
    public static long getTimeMillsByYearMonthDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the milliseconds, which set() leaves untouched, so the result is exactly
        // midnight. Calendar is lenient by default, so month 12 rolls into January of the next
        // year.
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    private static Calendar getCalendar(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }
}
