/*
 * Sends GET, form POST and JSON POST requests with Apache HttpClient and returns the response body
 * as a string. Each public method builds its request and passes it to execute. execute adds the
 * optional headers, opens a new default client for that one call and closes both client and
 * response afterwards.
 */
package com.mibenex.base.core.utils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求（Apache HttpClient），返回响应正文（UTF-8）
 */
public class HttpClientUtil {

    /** 表单提交；params 与 heads 可为 null */
    public static String post(String url, Map<String, String> params, Map<String, String> heads) {
        HttpPost post = new HttpPost(url);
        List<NameValuePair> pairs = new ArrayList<>();
        if (params != null) {
            params.forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v)));
        }
        // When params is null, the empty pair list still sends a form entity with an empty body.
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        return execute(post, heads);
    }

    /** GET，params 拼到查询串 */
    public static String get(String url, Map<String, String> params, Map<String, String> heads) {
        try {
            URIBuilder builder = new URIBuilder(url);
            if (params != null) {
                // Added after any query already in url, and encoded by URIBuilder.
                params.forEach(builder::addParameter);
            }
            return execute(new HttpGet(builder.build()), heads);
        } catch (java.net.URISyntaxException e) {
            // A malformed url fails as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /** 以 application/json 提交 json 文本 */
    public static String postJson(String url, String json) {
        HttpPost post = new HttpPost(url);
        // ContentType.APPLICATION_JSON carries the UTF-8 charset, so non-ASCII text in json is
        // sent as UTF-8.
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return execute(post, null);
    }

    /**
     * Package-private, and also used by F2FileServerUtil. The body is returned whatever the status
     * code, so a 404 or 500 page comes back as text just like a success.
     */
    static String execute(HttpRequestBase request, Map<String, String> heads) {
        if (heads != null) {
            // setHeader replaces any header of the same name already on the request.
            heads.forEach(request::setHeader);
        }
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            // UTF-8 applies only when the response declares no charset; a declared charset wins.
            return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Connection and read failures are rethrown unchecked.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
