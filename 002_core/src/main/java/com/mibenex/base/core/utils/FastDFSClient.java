/*
 * Uploads byte arrays to FastDFS and downloads them. The constructor feeds the configured settings
 * into the library's global client configuration and creates the StorageClient that later calls
 * use.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.app.AppConfig;
import org.csource.common.MyException;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.StorageClient;
import org.csource.fastdfs.TrackerClient;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * 附件根路径为 FastDFS 时的上传与下载（fastdfs-client-java）。连接设置取自 mibenex.fastdfs，
 * 如 tracker_servers: 127.0.0.1:22122、connect_timeout_in_seconds、network_timeout_in_seconds、charset。
 */
public class FastDFSClient {

    private final StorageClient storageClient;

    public FastDFSClient() throws IOException, MyException {
        Properties props = new Properties();
        Map<String, String> settings = AppConfig.getFastdfsPropertyMap();
        if (settings != null) {
            // initByProperties reads keys prefixed with fastdfs., so a plain key such as
            // tracker_servers is stored as fastdfs.tracker_servers. Keys that already carry the
            // prefix are kept as they are.
            settings.forEach((k, v) -> props.setProperty(k.startsWith("fastdfs.") ? k : "fastdfs." + k, v));
        }
        // ClientGlobal is static, so each new instance reconfigures the client settings for the
        // whole JVM.
        ClientGlobal.initByProperties(props);
        TrackerClient tracker = new TrackerClient();
        storageClient = new StorageClient(null, null);
    }

    /** 上传，返回 {组名, 文件路径} */
    public String[] uploadFileByte(byte[] data, String fileExtension) throws IOException, MyException {
        // Strips one leading dot, so ".pdf" and "pdf" both send "pdf". A null extension passes
        // through unchanged.
        String ext = fileExtension != null && fileExtension.startsWith(".") ? fileExtension.substring(1) : fileExtension;
        // No metadata is attached to the upload.
        return storageClient.upload_file(data, ext, null);
    }

    public byte[] downloadFileContent(String groupName, String filePath) throws IOException, MyException {
        return storageClient.download_file(groupName, filePath);
    }
}
