/*
 * Turns configured path settings into directory paths for attachments, temp files and message
 * queues, creating directories as needed. getRootPath sorts the setting into one of three kinds.
 * Special storage prefixes come back unchanged. Network, drive or rooted paths are used as given.
 * Anything else is placed under the web root. An optional subfolder is then appended. getTempPath
 * uses the "FastDFS" marker that getRootPath returns to switch to a temp folder under the web
 * root.
 */
package com.mibenex.base.core.attachment;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.string.StringUtil;

import java.io.File;

/**
 *附件工具类.
 */
public class AttachmentUtil {

    /**
     * 文件目录+子目录
     *
     * @return String 返回路径
     */
    public static String getRootPath(String configPath, String floderType) {
        String path = "";
        // These two cases return early: no subfolder is appended and no directory is made. FastDFS
        // yields the literal "FastDFS", which getTempPath checks for.
        if (configPath.startsWith("fileserver")) {
            path = configPath;
            return path;
        } else if (configPath.startsWith("FastDFS")) {
            return "FastDFS";
        }
        boolean isNetworkSharePath = false;
        if (configPath.startsWith("\\\\")) {//网络共享路径
            isNetworkSharePath = true;
            path = configPath;
        } else if (configPath.indexOf(":") > -1) {
            path = configPath;
        } else if (configPath.startsWith("/")) {

            path = configPath;
        } else {

            // The two parts are joined by plain concatenation, so any separator between them must
            // come from one of the strings.
            path = FileUtil.getWebRootPath() + configPath;
        }

        if (StringUtil.isNotEmpty(floderType)) {

            // No separator is inserted before the subfolder, so "/data/att/" plus "temp" gives
            // "/data/att/temp/". The base path needs its own trailing separator.
            path += floderType + File.separator;
        }
        File directory = new File(path);
        if (!directory.exists()) {
            // The result of mkdirs is not checked; the path is returned either way.
            directory.mkdirs();
        }
        return path;

    }

    public static String getWebRootPath() {
        return FileUtil.getWebRootPath();
    }

    public static String getFileRootPath() {
        return getFileRootPath("");
    }

    public static String getFileRootPath(String floderType) {
        String configPath = AppConfig.getApp("mibenex.attachmentPath");

        return getRootPath(configPath, floderType);
    }


    /**
     * 获取临时目录下对应的子目录
     *
     * @param floderType
     * @return
     */
    public static String getTempPath(String floderType) {
        String tempPath = getFileRootPath("temp");
        if (tempPath.equalsIgnoreCase("FastDFS")) {
            // For a web root of "/app/WEB-INF/classes" this gives "/app" + separator + "temp" +
            // separator.
            tempPath = getWebRootPath().replace("/WEB-INF/classes", "") + File.separator + "temp"+File.separator;
        }

        if (StringUtil.isNotEmpty(floderType)) {
            tempPath += floderType + File.separator;
            // A directory is created only when a subfolder is given. In the FastDFS case with no
            // subfolder, the temp folder itself is not created here.
            File directory = new File(tempPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        }
        return tempPath;
    }
    public static String getMessagesQueueRootPath() {
        String configPath = AppConfig.getApp("messagesQueuePath");

        return getRootPath(configPath, "");
    }
    public static String getMessagesQueueRootPath(String floderType) {
        String configPath = AppConfig.getApp("messagesQueuePath");

        return getRootPath(configPath, floderType);
    }
}
