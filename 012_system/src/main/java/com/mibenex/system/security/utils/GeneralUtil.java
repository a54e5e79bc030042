/*
 * Checks table names for the custom-table prefix.
 */
package com.mibenex.system.security.utils;

import com.mibenex.system.security.enums.SpeciaLPrefix;

/**
 * 通用判断
 */
public class GeneralUtil {

    /**
     * 表名是否为在线表单自建表（以 ct_ 开头，不区分大小写）
     */
    public static boolean isStartWithCust(String tableName) {
        // The name is lower-cased before the comparison, so "CT_Order" matches; null gives false.
        return tableName != null && tableName.toLowerCase().startsWith(SpeciaLPrefix.ct_.toString());
    }
}
