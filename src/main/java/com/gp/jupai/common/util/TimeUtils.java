package com.gp.jupai.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Static helpers only; the constructor throws, so no instance is ever made.
 */
public class TimeUtils {

    public TimeUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Both times use "yyyy-MM-dd HH:mm:ss". Returns days plus hours, or days plus minutes when the
     * hour part is 0. For example, 2 days 3 h 30 min gives "2天3小时" and the minutes are dropped, and
     * exactly 2 days gives "2天0小时". A zero or negative span and unparseable input all keep "0天0小时".
     */
    public static String surplusDays(String beginTime, String endTime) {
        String time = "0天0小时";
        try {
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date begin = mDateFormat.parse(beginTime);
            java.util.Date end = mDateFormat.parse(endTime);
            long between = (end.getTime() - begin.getTime());// 得到两者的毫秒数
            long day = between / (24 * 60 * 60 * 1000);// 天
            long hour = (between / (60 * 60 * 1000) - day * 24);// 小时
            long min = (between / (60 * 1000) - day * 24 * 60 - hour * 60);// 分

            if (hour == 0) {
                if (min <= 0) {
                    if (day > 0) {
                        time = day + "天0小时";
                    }
                } else {
                    time = day + "天" + min + "分钟";
                }
            } else if (hour > 0) {
                time = day + "天" + hour + "小时";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Whole days from s up to a fixed end date, truncated toward zero. An s after that date gives
     * a negative count, and an unparseable s gives 0.
     */
    public static long splusDays(String s) {
        long day = 0l;
        try {
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date end = mDateFormat.parse("2015-10-7");
            java.util.Date begin = mDateFormat.parse(s);
            long between = end.getTime() - begin.getTime();// 得到两者的毫秒数
            day = between / (24 * 60 * 60 * 1000);// 天

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }
}
