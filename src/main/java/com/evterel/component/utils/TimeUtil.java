package com.evterel.component.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Formats epoch milliseconds with the pattern in the device's time zone, e.g.
     * getTime("yyyy-MM-dd HH:mm", seconds * 1000L).
     */
    public static String getTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Today at 00:00:00.000.
     */
    public static Date getDayBegin() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Today at 23:59:59.999.
     */
    public static Date getDayEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * The last day of the month, month 1 to 12: 28 or 29 for February.
     */
    public static int getEndDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar days from the first date to the second (months 1 to 12), not counting the first:
     * 2024-03-01 to 2024-03-03 gives 2, the same day gives 0, and an earlier second date gives a
     * negative count. Dates are taken in UTC so a daylight-saving change can't shorten a day.
     */
    public static long getDiffDays(int year1, int month1, int day1, int year2, int month2, int day2) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year1, month1 - 1, day1);
        long first = calendar.getTimeInMillis();
        calendar.clear();
        calendar.set(year2, month2 - 1, day2);
        long second = calendar.getTimeInMillis();
        return (second - first) / (24L * 3600 * 1000);
    }

    /**
     * Seconds as whole minutes for a "分钟" label, rounded up so that time still left never shows
     * as 0: 0 gives "0", 1 to 60 give "1", 61 gives "2". Negative values give "0".
     */
    public static String getTimeSpanMinutes2(int seconds) {
        if (seconds <= 0) {
            return "0";
        }
        return String.valueOf((seconds + 59) / 60);
    }
}
