/*
 * Writes REST access lines through LogUtil, prefixed with a bracketed category.
 */
package com.mibenex.system.security.utils;

/**
 * 接口访问日志：REST接口的出错信息，写入日志目录的 restaccess_yyyyMMdd.log
 */
public class LogRestAccessUtil {

    /**
     * An empty category gives a line starting with "[] ".
     */
    public static void wirteRestLog(String content) {
        wirteRestLog("", content);
    }

    /**
     * @param logTypeName 接口分类
     */
    public static void wirteRestLog(String logTypeName, String content) {
        LogUtil.appendToLogFile("restaccess", "[" + logTypeName + "] " + content);
    }
}
