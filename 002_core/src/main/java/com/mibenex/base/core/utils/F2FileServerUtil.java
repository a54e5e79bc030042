/*
 * Talks to a remote file server over HTTP: it builds image URLs, posts multipart uploads and
 * streams downloads back to the servlet response. Upload and download both send authorJson and
 * parmJson as form fields. Upload reuses HttpClientUtil.execute to read the reply as text.
 * Download pipes the raw entity bytes and headers to the client.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * 附件放在远程文件服务器（附件根路径是 http:// 地址）时的上传、下载与图片地址
 */
public class F2FileServerUtil {

    /** 图片的访问地址：远程文件服务器的 getShowImage，或本程序的 /workflow/security/baseCommon/getShowImage */
    public static String getShowImgUrl(String webPath, String pathType, String filePathName, String groupName) {
        String root = AttachmentUtil.getFileRootPath(pathType);
        String base = root.startsWith("http://") || root.startsWith("https://")
                ? StringUtil.trimEnd(root, "/") + "/webapi/fileServer/getShowImage/"
                : webPath + "/workflow/security/baseCommon/getShowImage";
        // Each query value is URL-encoded, and null becomes an empty value. For example, a null
        // groupName ends the URL with "&groupName=".
        return base + "?pathType=" + encode(pathType) + "&filePath=" + encode(filePathName) + "&groupName=" + encode(groupName);
    }

    /** 以 multipart 提交 authorJson、parmJson 与文件，返回服务器的 JSON */
    public static String uploadToRemoteServer(String authorJson, String parmJson, Map<String, InputStream> files, String url) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8)
                .addTextBody("authorJson", authorJson, ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8))
                .addTextBody("parmJson", parmJson, ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
        // Every file uses the same part name, fileUpload, with the map key as its file name. The
        // streams are read when the request is sent.
        files.forEach((name, stream) -> builder.addBinaryBody("fileUpload", stream, ContentType.DEFAULT_BINARY, name));
        HttpPost post = new HttpPost(url);
        post.setEntity(builder.build());
        // Sent without extra headers, and the response body comes back as text.
        return HttpClientUtil.execute(post, null);
    }

    /** 向服务器请求文件，原样写入响应 */
    public static void downloadRemoteFile(String authorJson, String parmJson, String url, HttpServletResponse response) throws IOException {
        HttpPost post = new HttpPost(url);
        // Credentials and parameters go as a URL-encoded form here, not as multipart.
        post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("authorJson", authorJson),
                new BasicNameValuePair("parmJson", parmJson)), StandardCharsets.UTF_8));
        try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse remote = client.execute(post)) {
            HttpEntity entity = remote.getEntity();
            // reset clears headers and buffered output already on the response, so only the remote
            // file's headers and bytes are sent. It throws IllegalStateException if the response
            // is already committed.
            response.reset();
            // The remote file-name header is forwarded only when it is present.
            if (remote.getFirstHeader("Content-Disposition") != null) {
                response.setHeader("Content-Disposition", remote.getFirstHeader("Content-Disposition").getValue());
            }
            // Falls back to a generic binary type when the remote entity declares no content type.
            response.setContentType(entity.getContentType() == null ? "application/octet-stream" : entity.getContentType().getValue());
            // Streams the body straight through. Try-with-resources then closes the HTTP client
            // and the remote response, while the servlet output stream is left open.
            entity.writeTo(response.getOutputStream());
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
