/*
 * Formats timestamps for display and parses date-time strings. formatChinaTime and formatLocalTime
 * share one rule: a past time since midnight shows only HH:mm:ss, a time within the day before
 * gets a yesterday prefix, and anything else shows yy.MM.dd HH:mm:ss. The first reads its fields
 * in GMT+8, the second in the device zone. Both take midnight from getTodayStartMillis, which uses
 * the shared dateFormat in the device zone.
 */
package com.solnevo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtils {
    public static final TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  //yyyy-MM-dd
    /**
     * Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving midnight in
     * the device's default zone; the result is 0 if parsing fails.
     */
    public static long getTodayStartMillis(){
        Date today = new Date(System.currentTimeMillis());
        String formatToday = dateFormat.format(today);

        try {
            Date dateToday = dateFormat.parse(formatToday);
            return dateToday.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatChinaTime(long datetime) {
        // Fields are read in the fixed GMT+8 zone whatever the device zone, while the today and
        // yesterday limits come from getTodayStartMillis in the device zone.
        Calendar calendar=Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(datetime);
        long currentTime=System.currentTimeMillis();
        Calendar currentCalendar=Calendar.getInstance(timeZone);
        currentCalendar.setTimeInMillis(currentTime);


        //不能用calendar.get函数得到的月份，要+1
        //只取有效位数
        //日期格式为yy.MM.dd HH:mm:ss
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int scd = calendar.get(Calendar.SECOND);

        // Each field is zero-padded to two digits except the year, which is year % 100 without
        // padding, so a remainder of 7 prints as 7.
        String dateString = "" + year%100 +"."+
                (month >= 10 ? month : "0" + month) + "."
                + (day >= 10 ? day : "0" + day) + " "
                + (hour >= 10 ? hour : "0" + hour) + ":"
                + (min >= 10 ? min : "0" + min) + ":"
                + (scd >= 10 ? scd : "0"+scd);

        // datetimeToday is the time since midnight. At 10:00 it is 36,000,000 ms, so an input two
        // hours old (delta 7,200,000) shows only the time. An input 20 hours old (delta
        // 72,000,000) is below 36,000,000 + 86,400,000 and gets the yesterday prefix. A future
        // input, with delta 0 or less, keeps the full form.
        long datetimeToday=currentTime-getTodayStartMillis();
        long datetimeDelta = currentTime - datetime; // 相差的毫秒数
        // 今天
        if(datetimeDelta<datetimeToday && datetimeDelta>0){
            dateString = "" + (hour >= 10 ? hour : "0" + hour) + ":"
                    + (min >= 10 ? min : "0" + min)+ ":"
                    + (scd >= 10 ? scd : "0"+scd);
        }
        // 昨天
        else if(datetimeDelta<datetimeToday+86400000L && datetimeDelta>0){
            dateString = "昨天  "
                    + (hour >= 10 ? hour : "0" + hour) + ":"
                    + (min >= 10 ? min : "0" + min)+ ":"
                    + (scd >= 10 ? scd : "0"+scd);
        }

        return dateString;
    }

    public static String formatLocalTime(long datetime) {
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(datetime);
        long currentTime=System.currentTimeMillis();
        Calendar currentCalendar=Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentTime);


        //不能用calendar.get函数得到的月份，要+1
        //只取有效位数
        //日期格式为yy.MM.dd HH:mm:ss
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int scd = calendar.get(Calendar.SECOND);

        String dateString = "" + year%100 +"."+
                (month >= 10 ? month : "0" + month) + "."
                + (day >= 10 ? day : "0" + day) + " "
                + (hour >= 10 ? hour : "0" + hour) + ":"
                + (min >= 10 ? min : "0" + min) + ":"
                + (scd >= 10 ? scd : "0"+scd);


        // Same thresholds as formatChinaTime, with both the fields and midnight in the device
        // zone.
        long datetimeToday=currentTime-getTodayStartMillis();
        long datetimeDelta = currentTime - datetime; // 相差的毫秒数
        // 今天
        if(datetimeDelta<datetimeToday && datetimeDelta>0){
            dateString = "" + (hour >= 10 ? hour : "0" + hour) + ":"
                    + (min >= 10 ? min : "0" + min)+ ":"
                    + (scd >= 10 ? scd : "0"+scd);
        }
        // 昨天
        else if(datetimeDelta<datetimeToday+86400000L && datetimeDelta>0){
            dateString = "昨天  "
                    + (hour >= 10 ? hour : "0" + hour) + ":"
                    + (min >= 10 ? min : "0" + min)+ ":"
                    + (scd >= 10 ? scd : "0"+scd);
        }

        return dateString;
    }

    // 将秒数格式化为HH:mm:ss
    public static String formatDuration(long seconds){
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05; hours do
        // not wrap at 24, so 90000 seconds shows 25:00:00.
        long hour = seconds / 3600;
        long min = (seconds % 3600) / 60;
        long scd = (seconds % 3600) % 60;
        return  (hour >= 10 ? hour : "0" + hour) + ":"
                + (min >= 10 ? min : "0" + min)+ ":"
                + (scd >= 10 ? scd : "0"+scd);
    }

    // 时间解析函数
    public static long parseDateTime(String date){
        // A new formatter in the device zone is made on each call. A string that does not match
        // the pattern, such as one with no time part, prints a stack trace and returns 0.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime=null;

        try {
            dateTime=dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTime != null ? dateTime.getTime() : 0;
    }
}
