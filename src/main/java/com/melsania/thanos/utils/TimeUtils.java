/*
 * Formats epoch-millisecond timestamps as display strings in the device's default time zone.
 * utcToString always gives a year.month.day date, while formatTime compares the timestamp with the
 * current clock and picks a shorter form for nearer times.
 */
package com.melsania.thanos.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static String utcToString(long time){
        // The output depends on the default time zone, so 0 ms prints 1970.01.01 only in zones at
        // or ahead of UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(time));
    }


    public static String formatTime(long time) {
        // Zero or negative timestamps give an empty string instead of a date.
        if (time <= 0l) {
            return "";
        }
        // Pads to two digits, so 7 becomes 07.
        DecimalFormat decimalFormat = new DecimalFormat("00");

        StringBuilder sb = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int yearDay = calendar.get(Calendar.DAY_OF_YEAR);
        int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The same Calendar now holds the current time, so every field of the given time has to be
        // read before this line.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int yearNow = calendar.get(Calendar.YEAR);
        if (yearNow == year) {
            int yearDayNow = calendar.get(Calendar.DAY_OF_YEAR);
            // Same day of the same year shows only time, e.g. 09:05; seconds are read but never
            // printed in any branch.
            if (yearDayNow == yearDay) {
                sb.append(decimalFormat.format(hour))
                        .append(":")
                        .append(decimalFormat.format(min));
            } else {
                // Earlier or later day in the same year, e.g. 03.14 09:05.
                sb.append(decimalFormat.format(month))
                        .append(".")
                        .append(decimalFormat.format(monthDay))
                        .append(" ")
                        .append(decimalFormat.format(hour))
                        .append(":")
                        .append(decimalFormat.format(min));
            }

        } else {
            // Any other year adds the year in front, e.g. 2019.03.14 09:05.
            sb.append(year)
                    .append(".")
                    .append(decimalFormat.format(month))
                    .append(".")
                    .append(decimalFormat.format(monthDay))
                    .append(" ")
                    .append(decimalFormat.format(hour))
                    .append(":")
                    .append(decimalFormat.format(min));
        }
        return sb.toString();
    }
}
