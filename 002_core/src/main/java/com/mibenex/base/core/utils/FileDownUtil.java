/*
 * Writes bytes to a servlet response, either as a file download or as an inline JPEG image. The
 * path and text methods first turn their input into a byte array and then reach the same private
 * write. The whole content is therefore held in memory, and Content-Length is always set.
 */
package com.mibenex.base.core.utils;

import javax.servlet.http.HttpServletResponse;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 把文件、文本或字节作为下载或图片写入响应
 */
public class FileDownUtil {

    /** 文本按 UTF-8 作为文件 fileName 下载 */
    public static void downloadFileByContent(HttpServletResponse response, String fileName, String content) {
        // Null content downloads as an empty file.
        downloadFileByByte(response, fileName, (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
    }

    public static void downloadFile(HttpServletResponse response, String filePath) {
        // The name the client sees is the last path segment, for example "/tmp/a/report.xlsx"
        // gives "report.xlsx".
        downloadFile(response, filePath, new File(filePath).getName());
    }

    /** 下载磁盘上的文件，客户端看到的文件名是 fileName */
    public static void downloadFile(HttpServletResponse response, String filePath, String fileName) {
        downloadFileByByte(response, fileName, read(filePath));
    }

    public static void downloadFileByByte(HttpServletResponse response, String fileName, byte[] data) {
        // reset discards headers and buffered body set earlier, so nothing comes before the file.
        response.reset();
        response.setContentType("application/octet-stream");
        // URLEncoder encodes a space as +, so + is replaced with %20. For example, "my file.txt"
        // is sent as my%20file.txt.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20"));
        write(response, data);
    }

    /** 把磁盘上的图片写入响应 */
    public static void responceImage(String filePath, HttpServletResponse response) {
        responceImage(response, read(filePath));
    }

    public static void responceImage(HttpServletResponse response, byte[] data) {
        response.reset();
        // Declared as image/jpeg whatever the bytes actually contain.
        response.setContentType("image/jpeg");
        write(response, data);
    }

    private static void write(HttpServletResponse response, byte[] data) {
        response.setContentLength(data.length);
        try {
            OutputStream out = response.getOutputStream();
            out.write(data);
            // The stream is flushed but not closed.
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] read(String filePath) {
        try {
            // Reads the whole file into memory. A missing file surfaces as UncheckedIOException.
            return Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
