/*
 * Routes every writeLog variant to writeLogToTxt, which logs "type:message" at error level through
 * one commons-logging logger; writeDebugLog goes to writeDebugLogToTxt at debug level.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.utils.string.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志工具
 *
 */
public class BaseLog {
    private static Log logger = LogFactory.getLog(BaseLog.class);

    private static Log getLogger() {
        return logger;
    }

    //写日志，输入字符串方法
    public static void writeLog(String message) {
        BaseLog.writeLogToTxt(message, "日志信息");
    }

    //写日志，输入字符串和Class方法
    public static void writeLog(String message, Class<?> clazz) {
        BaseLog.writeLogToTxt(message, clazz.getName());
    }

    //写debug日志，输出对象参数内容
    public static void writeDebugLog(String message) {
        BaseLog.writeDebugLogToTxt(message, "DebugLog");
    }

    //写日志，输入异常和Class方法，异常信息取用e.toString()
    public static void writeLog(RuntimeException err, Class<?> clazz) {
        // toString gives only the exception class and message, with no stack trace.
        BaseLog.writeLogToTxt(err.toString(), clazz.getName());
    }

    //写日志，输入异常方法
    public static void writeLog(RuntimeException err) {
        // An empty type logs as ":message".
        BaseLog.writeLogToTxt(err.toString(), "");
    }

    //写日志，消息类型为LogInfo
    public static void writeLogToTxtInfo(String message) {
        BaseLog.writeLogToTxt(message, "LogInfo");
    }

    //写日志，以error级别输出
    public static void writeLogToTxt(String message, String messageType) {
        // Null or empty messages are dropped without logging.
        if (StringUtil.isEmpty(message))
            return;
        // A null type becomes "", so the text never starts with "null:".
        if (StringUtil.isEmpty(messageType))
            messageType = "";
        getLogger().error(messageType + ":" + message);
    }

    //写日志，以debug级别输出
    public static void writeDebugLogToTxt(String message, String messageType) {
        // There are no empty checks here, so a null type logs as "null:message".
        getLogger().debug(messageType + ":" + message);
    }
}
