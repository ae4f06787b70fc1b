/*
 * Converts between millisecond timestamps, Date objects and strings with SimpleDateFormat. Each
 * call builds its own formatter, so no formatter state is shared between calls. The default locale
 * and time zone apply. The two string conversions that parse map bad or null input to "" or null
 * instead of throwing.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import cn.dalnevel.xiaomi.android_mi_family.global.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类，时间均为毫秒数。
 * 服务器格式：会议室 date 显示为 yyyy-MM-dd，请求参数 date 为 yyyyMMdd；/rs/otp/time 的 data 为 yyyy-MM-dd HH:mm:ss
 */
public class MTimeUtils {
    private static final String PATTERN_OF_REQUEST_DATE = "yyyyMMdd";

    public static String formatTime(long millis, String pattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, and this method does not catch it.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String getStringDate(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    public static String getStringDate(Date date) {
        return new SimpleDateFormat(Constant.PATTERN_OF_DATE).format(date);
    }

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getStringDate() {
        return getStringDate(new Date());
    }

    /**
     * yyyy-MM-dd 转成请求用的 yyyyMMdd，失败返回 ""
     */
    public static String getStringDate(String date) {
        try {
            // Parses with the display pattern and reformats with the request pattern, which only
            // drops the dashes. Parsing is lenient by default, so an out-of-range month rolls into
            // the next year instead of failing.
            return new SimpleDateFormat(PATTERN_OF_REQUEST_DATE).format(new SimpleDateFormat(Constant.PATTERN_OF_DATE).parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * 解析服务器时间 yyyy-MM-dd HH:mm:ss，失败返回 null
     */
    public static Date parseTime(String time) {
        try {
            // Lenient parsing as above; malformed or null input returns null, and text after the
            // time is ignored.
            return new SimpleDateFormat(Constant.PATTERN_OF_ALL_TIME).parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
