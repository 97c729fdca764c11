/*
 * Turns millisecond timestamps into display text. format gives a relative age with Chinese unit
 * suffixes: it picks a band by elapsed time and divides down through a chain of truncating unit
 * converters. The other public methods print calendar fields in the default time zone with
 * two-digit padding. The short formats compare the timestamp's year and day of year with today's
 * to decide how much of the date to show, and every absolute formatter treats a timestamp of 0 as
 * now.
 */
package com.melsania.mofun.utils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeUtil {

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 3600 * 1000;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * 秒前
     */
    private static final String ONE_SECOND_AGO = "秒前";
    /**
     * 分钟前
     */
    private static final String ONE_MINUTE_AGO = "分钟前";
    /**
     * 小时前
     */
    private static final String ONE_HOUR_AGO = "小时前";
    /**
     * 天前
     */
    private static final String ONE_DAY_AGO = "天前";
    /**
     * 月前
     */
    private static final String ONE_MONTH_AGO = "月前";
    /**
     * 年前
     */
    private static final String ONE_YEAR_AGO = "年前";
    /**
     * 1周毫秒为单位
     */
    private static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
    /**
     * Pads to at least two digits, e.g. 5 prints as "05"; every formatter below shares this
     * instance.
     */
    private static final DecimalFormat doublePlace = new DecimalFormat("00");


    /**
     * 获取系统时间
     *
     * @return
     */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }


    public static String format(long time) {
        String resultTime = "";
        long intervalTime = System.currentTimeMillis() - time;
        // Under one minute, and also for future timestamps where the difference is negative, the
        // text is "1" plus the minute suffix rather than a count of seconds.
        if (intervalTime < ONE_MINUTE) {
            resultTime = "1" + ONE_MINUTE_AGO;
        } else if (intervalTime < ONE_MINUTE * 45) {
            long timeTemp = toMinutes(intervalTime);
            // Guard only: from one minute on, toMinutes is at least 1.
            if (timeTemp <= 0) {
                timeTemp = 1;
            }
            resultTime = timeTemp + ONE_MINUTE_AGO;
        } else if (intervalTime < ONE_DAY) {
            long timeTemp = toHours(intervalTime);
            // Between 45 and 60 minutes toHours gives 0, so the clamp shows 1 hour; e.g. 50
            // minutes prints as "1" plus the hour suffix.
            if (timeTemp <= 0) {
                timeTemp = 1;
            }
            resultTime = timeTemp + ONE_HOUR_AGO;
        } else if (intervalTime < ONE_DAY * 2) {
            // Any age from 24 to 48 hours gives this fixed word, whatever the calendar days are.
            resultTime = "昨天";
        } else if (intervalTime < ONE_DAY * 30) {
            // This band covers 2 to 29 whole days, truncated, so 3.5 days gives 3.
            long timeTemp = toDays(intervalTime);
            if (timeTemp <= 0) {
                timeTemp = 1;
            }
            resultTime = timeTemp + ONE_DAY_AGO;
        } else if (intervalTime < ONE_WEEK * 4 * 12) {
            long timeTemp = toMonths(intervalTime);
            if (timeTemp <= 0) {
                timeTemp = 1;
            }
            resultTime = timeTemp + ONE_MONTH_AGO;
        } else {
            // toYears divides by 360-day years (12 months of 30 days), so 336 to 359 days gives 0,
            // which the clamp turns into 1.
            long timeTemp = toYears(intervalTime);
            if (timeTemp <= 0) {
                timeTemp = 1;
            }
            resultTime = timeTemp + ONE_YEAR_AGO;
        }
        return resultTime;
    }


    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    /**
     * Every step truncates, so a month is whole days divided by 30 and a year is whole months
     * divided by 12.
     */
    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }


    /**
     * Today prints as "HH:mm", another day of the current year as "MM-dd HH:mm", and any other
     * year as "yyyy-MM-dd HH:mm"; e.g. 9:05 today prints "09:05".
     */
    public static String formatDashDateTimeShort(long timStamp) {


        if (timStamp == 0) {
            timStamp = System.currentTimeMillis();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timStamp);
        int ty = cal.get(Calendar.YEAR);
        int tm = cal.get(Calendar.MONTH) + 1;
        // Day of year is kept only for the same-day test, while the day of month in to is what
        // gets printed.
        int td = cal.get(Calendar.DAY_OF_YEAR);
        int to = cal.get(Calendar.DATE);
        int th = cal.get(Calendar.HOUR_OF_DAY);
        int ti = cal.get(Calendar.MINUTE);
        int ts = cal.get(Calendar.SECOND);

        // The same Calendar is reset to the current time, so all of the timestamp's fields must be
        // read before this call.
        cal.setTimeInMillis(System.currentTimeMillis());
        int cy = cal.get(Calendar.YEAR);
        int cd = cal.get(Calendar.DAY_OF_YEAR);

        int y = ty - cy;

        // Years are compared first because day-of-year numbers repeat every year.
        if (y == 0) {

            if (cd == td) {

                StringBuilder sb = new StringBuilder();
                sb.append(doublePlace.format(th)).append(":").append(doublePlace.format(ti));

                return sb.toString();
            }
            else {

                StringBuilder sb = new StringBuilder();
                sb.append(doublePlace.format(tm)).append("-").append(doublePlace.format(to)).append(" ").append(doublePlace.format(th)).append(":").append(doublePlace.format(ti));

                return sb.toString();
            }

        }
        else {

            StringBuilder sb = new StringBuilder();
            sb.append(ty).append("-").append(doublePlace.format(tm)).append("-").append(doublePlace.format(to)).append(" ").append(doublePlace.format(th)).append(":").append(doublePlace.format(ti));

            return sb.toString();

        }


    }


    /**
     * Always prints the full "yyyy.MM.dd HH:mm", however close the timestamp is to now.
     */
    public static String formatDotDateTime(long timStamp) {


        if (timStamp == 0) {
            timStamp = System.currentTimeMillis();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timStamp);
        int ty = cal.get(Calendar.YEAR);
        int tm = cal.get(Calendar.MONTH) + 1;
        int td = cal.get(Calendar.DAY_OF_YEAR);
        int to = cal.get(Calendar.DATE);
        int th = cal.get(Calendar.HOUR_OF_DAY);
        int ti = cal.get(Calendar.MINUTE);
        int ts = cal.get(Calendar.SECOND);


        StringBuilder sb = new StringBuilder();
        sb.append(ty).append(".").append(doublePlace.format(tm)).append(".").append(doublePlace.format(to)).append(" ").append(doublePlace.format(th)).append(":").append(doublePlace.format(ti));

        return sb.toString();

    }


    /**
     * Prints only the date, as "yyyy.MM.dd".
     */
    public static String formatDotDate(long timStamp) {


        if (timStamp == 0) {
            timStamp = System.currentTimeMillis();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timStamp);
        int ty = cal.get(Calendar.YEAR);
        int tm = cal.get(Calendar.MONTH) + 1;
        int td = cal.get(Calendar.DAY_OF_YEAR);
        int to = cal.get(Calendar.DATE);
        int th = cal.get(Calendar.HOUR_OF_DAY);
        int ti = cal.get(Calendar.MINUTE);
        int ts = cal.get(Calendar.SECOND);


        StringBuilder sb = new StringBuilder();
        sb.append(ty).append(".").append(doublePlace.format(tm)).append(".").append(doublePlace.format(to));

        return sb.toString();

    }

    /**
     * Same rules as formatDashDateTimeShort, with "." instead of "-" between date parts.
     */
    public static String formatDotDateTimeShort(long timStamp) {


        if (timStamp == 0) {
            timStamp = System.currentTimeMillis();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timStamp);
        int ty = cal.get(Calendar.YEAR);
        int tm = cal.get(Calendar.MONTH) + 1;
        int td = cal.get(Calendar.DAY_OF_YEAR);
        int to = cal.get(Calendar.DATE);
        int th = cal.get(Calendar.HOUR_OF_DAY);
        int ti = cal.get(Calendar.MINUTE);
        int ts = cal.get(Calendar.SECOND);

        cal.setTimeInMillis(System.currentTimeMillis());
        int cy = cal.get(Calendar.YEAR);
        int cd = cal.get(Calendar.DAY_OF_YEAR);

        int y = ty - cy;

        if (y == 0) {

            // The same day of year within the same year means today, so only the time is shown.
            if (cd == td) {

                StringBuilder sb = new StringBuilder();
                sb.append(doublePlace.format(th)).append(":").append(doublePlace.format(ti));

                return sb.toString();
            }
            else {

                StringBuilder sb = new StringBuilder();
                sb.append(doublePlace.format(tm)).append(".").append(doublePlace.format(to)).append(" ").append(doublePlace.format(th)).append(":").append(doublePlace.format(ti));

                return sb.toString();
            }

        }
        else {

            // Any other year, past or future, gets the full date with the year in front.
            StringBuilder sb = new StringBuilder();
            sb.append(ty).append(".").append(doublePlace.format(tm)).append(".").append(doublePlace.format(to)).append(" ").append(doublePlace.format(th)).append(":").append(doublePlace.format(ti));

            return sb.toString();

        }


    }

}
