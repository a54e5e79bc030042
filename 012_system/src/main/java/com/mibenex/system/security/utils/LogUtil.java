/*
 * Adds file logging under a configurable log folder below the web root. appendToLogFile writes one
 * timestamped UTF-8 line to a per-day file named by prefix and date; the monitor and REST log
 * helpers both write through it.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BaseLog;
import com.mibenex.base.core.utils.time.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 日志：写日志的方法继承自 BaseLog；监控与接口访问日志另写到日志目录（getLogPath）下的 .log 文件
 */
public class LogUtil extends BaseLog {

    /**
     * 日志目录，相对于站点根目录（设置 logPath，默认 logs/）
     */
    public static String getLogPath() {
        String path = AppConfig.getApp("logPath", "logs/");
        // A setting of "logs" becomes "logs/", so a file name can be appended directly.
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * 在日志目录下按日期的文件中追加一行：文件名为 前缀_yyyyMMdd.log
     */
    static synchronized void appendToLogFile(String filePrefix, String line) {
        // The log path is joined to the web root path as given.
        File folder = new File(AppUtil.getWebRootPath() + getLogPath());
        // Creates the folder on each call; an existing folder is left as is.
        folder.mkdirs();
        // For prefix "monitor" the file is monitor_ followed by the yyyyMMdd date and ".log", so a
        // new file starts each day.
        File file = new File(folder, filePrefix + "_" + DateUtil.getCurrentDateTime("yyyyMMdd") + ".log");
        // Opens in append mode, and try-with-resources closes the writer after each line.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(DateUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss") + " " + line + System.lineSeparator());
        } catch (IOException e) {
            // Write failures are logged and not thrown, so callers never see an IOException.
            writeLog(e.toString(), LogUtil.class);
        }
    }
}
