/*
 * Formats dates and measures the gap between two timestamp strings. format reuses one
 * SimpleDateFormat per pattern per thread, made on demand through a shared map of ThreadLocals,
 * because SimpleDateFormat instances must not be shared across threads. getShowTime and
 * getCurrentTime instead build a new formatter on each call, using the full year-to-seconds
 * pattern.
 */
package com.android.ygd.fastmemory.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeUtils {
    public static String ymdhmPattern = "yyyy年M月d日 HH:mm";
    public static String mdhmPattern = "M月d日 HH:mm";

    private static final Long secondMillis = 1000L;
    private static final Long minuteMillis = secondMillis * 60;
    private static final Long hourMillis = minuteMillis * 60;
    private static final Long dayMillis = hourMillis * 24;
    private static final Long monthMillis = dayMillis * 30;

    /**
     * Keyed by pattern string; each value gives every thread its own formatter for that pattern.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> tlSimpleDateFormatMap = new ConcurrentHashMap<>();

    private static final Object syncObject = new Object();

    private static SimpleDateFormat getSimpleDateFormat(final String pattern)
    {
        ThreadLocal<SimpleDateFormat> tl = tlSimpleDateFormatMap.get(pattern);// 先检查一下，不然多数情况下都走入同步块里，性能会下降很多
        if (tl == null)
        {
            synchronized (syncObject)
            {
                tl = tlSimpleDateFormatMap.get(pattern);// 这一次检查是有必要的，考虑下面的场景：线程1和2都进入到上一个if块里，假如线程1先执行了，并且创建了ThreadLocal实例，然后线程2再执行就不必再创建实例了
                if (tl == null)
                {
                    tl = new ThreadLocal<SimpleDateFormat>()
                    {
                        @Override
                        protected SimpleDateFormat initialValue()
                        {
                            return new SimpleDateFormat(pattern);
                        }
                    };
                    tlSimpleDateFormatMap.put(pattern, tl);
                }
            }
        }

        // get runs initialValue the first time a thread asks, so each thread's formatter is
        // created on its first use.
        return tl.get();
    }

    /**
     * Both strings must match yyyy年MM月dd日 HH:mm:ss; a parse failure or any other exception returns
     * an empty string.
     */
    public static String getShowTime(String startTimeStr, String endTimeStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy年MM月dd日 HH:mm:ss");
            Date startTime = sdf.parse(startTimeStr);
            Date endTime = sdf.parse(endTimeStr);

            Long startTimeLong = startTime.getTime();
            Long endTimeLong = endTime.getTime();
            Long delta = endTimeLong - startTimeLong;
            // Picks the largest unit the gap exceeds and truncates: 90,000 ms is over a minute, so
            // it shows 1分钟. Gaps of 1 second or less, including negative ones, give an empty
            // string.
            if (delta > secondMillis) {
                if (delta > dayMillis) {
                    return delta / dayMillis + "天";
                } else {
                    if (delta > hourMillis) {
                        return delta / hourMillis + "小时";
                    } else {
                        if (delta > minuteMillis) {
                            return delta / minuteMillis + "分钟";
                        } else {
                            return delta / secondMillis + "秒";
                        }
                    }
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String format(Date date, String pattern)
    {
        return getSimpleDateFormat(pattern).format(date);
    }

    public static String getCurrentTime()
    {
        // Its output matches the pattern getShowTime parses, so it can be passed back to
        // getShowTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return format.format(curDate);
    }
}
