/*
 * Apache Commons BeanUtils converter that turns a String or LocalDateTime into the date value
 * produced by DateUtil, ignoring the requested type.
 */
package com.mibenex.base.core.utils.time;

import com.mibenex.base.core.utils.BaseLog;

import java.time.LocalDateTime;

import org.apache.commons.beanutils.Converter;

public class LocalDateTimeConverter implements Converter {

    public Object convert(Class type, Object value) {
        try {
            if (value instanceof String) {
                // Every T is removed before parsing; other input types, and any exception (which
                // is logged), yield null.
                java.lang.String vStr = value.toString().replace("T", "");
                return DateUtil.convertToDateTime(vStr);
            } else if (value instanceof LocalDateTime) {
                return DateUtil.localDateTimeToDate((LocalDateTime) value);
            }
        } catch (Exception e) {
            BaseLog.writeLog("LocalDateTimeConverter" + e.toString(), LocalDateTime.class);
            e.printStackTrace();
        }
        return null;
    }
}
