/*
 * Formats the current time with a caller-given pattern, and parses "yyyy-MM-dd HH:mm:ss" text into
 * epoch milliseconds. Each call builds its own SimpleDateFormat, so no formatter instance is
 * shared between calls or threads.
 */
package com.welnevio.yangchetang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    // 当前时间按 pattern 格式化
    public static String getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    // "yyyy-MM-dd HH:mm:ss" 转毫秒，解析失败返回 0
    public static long formatTimeToLong(String time) {
        try {
            // The text is read in the device's default time zone, so the same string can give
            // different millisecond values on devices set to different zones.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
