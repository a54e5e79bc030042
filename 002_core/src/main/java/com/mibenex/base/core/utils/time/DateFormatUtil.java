package com.mibenex.base.core.utils.time;

import java.util.Date;

/**
 * 按格式输出日期
 */
public class DateFormatUtil {

    /** 按 pattern 输出；null 得空串 */
    public static String format(Date date, String pattern) {
        return DateUtil.formatDate(date, pattern);
    }
}
