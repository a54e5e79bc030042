/*
 * Fetches one uploaded file by form field name, returning null when the request was not parsed as
 * multipart.
 */
package com.mibenex.base.core.utils;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import javax.servlet.http.HttpServletRequest;

/**
 * 取上传的文件
 */
public class FileUploadUtil {

    /** 表单字段 fileId 上传的文件；不是文件上传请求或没有这个字段时为 null */
    public static MultipartFile getUploadFile(HttpServletRequest request, String fileId) {
        return request instanceof MultipartHttpServletRequest ? ((MultipartHttpServletRequest) request).getFile(fileId) : null;
    }
}
