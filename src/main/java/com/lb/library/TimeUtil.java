/*
 * Formats millisecond timestamps using one SimpleDateFormat per thread, because that class is not
 * thread-safe.
 */
package com.lb.library;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER_CACHE = new ThreadLocal<SimpleDateFormat>();

    /**
     * 获取短的日期/时间字符串
     *
     * @param time   毫秒格式的时间
     * @param format 格式化字符串
     * @return 格式化时间
     */
    public static String timeFormat(long time, String format) {
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = DATE_FORMATTER_CACHE.get();
        // Each thread builds its formatter once; a later, different pattern is applied to the same
        // instance, which keeps the locale it was created with.
        if (sdf == null) {
            sdf = new SimpleDateFormat(format, Locale.getDefault());
            DATE_FORMATTER_CACHE.set(sdf);
        } else if (!StringUtils.isObjectEquals(sdf.toPattern(), format)) {
            sdf.applyPattern(format);
        }
        return sdf.format(new Date(time));
    }
}
