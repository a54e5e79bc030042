package com.mibenex.base.core.utils.time;

import java.util.Date;

/**
 * 时间差与时间文本
 */
public class TimeUtil {

    /** date1 减 date2 的毫秒数 */
    public static int getMillSecondDiff(Date date1, Date date2) {
        long diff = date1.getTime() - date2.getTime();
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, diff));
    }

    /** date1 减 date2 的秒数 */
    public static int getSecondDiff(Date date1, Date date2) {
        return DateUtil.getSecondDiff(date1, date2);
    }

    /** date2 减 date1 的日历天数 */
    public static long getSubDayDiff(Date date1, Date date2) {
        return DateUtil.getSubDayDiff(date1, date2);
    }

    /** yyyy-MM-dd HH:mm:ss；null 得 null */
    public static String getDateString(Date date) {
        return date == null ? null : DateUtil.formatDateTime(date);
    }
}
