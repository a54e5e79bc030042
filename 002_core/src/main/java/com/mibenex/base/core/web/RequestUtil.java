/*
 * Reads request parameters, the client address and URL parts from a servlet request. Methods
 * without a request argument look up the thread's request through RequestContext and delegate to
 * the request-taking ones. Outside a request they therefore give null, "" or the default.
 */
package com.mibenex.base.core.web;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取请求参数与请求信息；不带 request 的方法读取当前请求
 */
public class RequestUtil {

    /** 参数值；没有这个参数时为 null */
    public static String getString(String name) {
        return getString(RequestContext.getHttpServletRequest(), name);
    }

    public static String getString(String name, String defaultValue) {
        return getString(RequestContext.getHttpServletRequest(), name, defaultValue);
    }

    public static String getString(HttpServletRequest request, String name) {
        return request == null ? null : request.getParameter(name);
    }

    /** 参数值；没有或为空时为 defaultValue */
    public static String getString(HttpServletRequest request, String name, String defaultValue) {
        String value = getString(request, name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** 整数参数；没有或不是整数时为 0 */
    public static int getInt(String name) {
        return getInt(name, 0);
    }

    public static int getInt(String name, int defaultValue) {
        try {
            // A missing parameter (null, so trim throws) and non-numeric text both land in the
            // catch. Surrounding spaces are trimmed, so " 12 " gives 12.
            return Integer.parseInt(getString(name).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long getLong(String name) {
        try {
            return Long.parseLong(getString(name).trim());
        } catch (RuntimeException e) {
            // Same rule as getInt, always falling back to 0.
            return 0L;
        }
    }

    /** "true" 或 "1" 为 true */
    public static boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    /** "true" 或 "1" 为 true；没有或为空时为 defaultValue */
    public static boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        // Only "true" ignores case: "TRUE" and "1" give true, while "yes" gives false.
        return value.trim().equalsIgnoreCase("true") || value.trim().equals("1");
    }

    /** 请求的完整地址，含查询串 */
    public static String getUrl(HttpServletRequest request) {
        String query = request.getQueryString();
        // getRequestURL leaves out the query string, so it is appended after '?' when present.
        return request.getRequestURL() + (query == null ? "" : "?" + query);
    }

    public static String getContextPath(HttpServletRequest request) {
        return request.getContextPath();
    }

    /** 客户端地址：代理转发时取 X-Forwarded-For 的第一个 */
    public static String getIPAdress() {
        HttpServletRequest request = RequestContext.getHttpServletRequest();
        if (request == null) {
            return "";
        }
        for (String header : new String[]{"X-Forwarded-For", "X-Real-IP"}) {
            String ip = request.getHeader(header);
            if (ip != null && !ip.isEmpty() && !ip.equalsIgnoreCase("unknown")) {
                return ip.split(",")[0].trim();
            }
        }
        return request.getRemoteAddr();
    }

    public static List<String> getParameterNames(HttpServletRequest request) {
        return new ArrayList<>(Collections.list(request.getParameterNames()));
    }

    /** 参数名与值（同名多值时取第一个） */
    public static Map<String, String> getParameterValueMap(HttpServletRequest request) {
        Map<String, String> map = new HashMap<>();
        for (String name : getParameterNames(request)) {
            map.put(name, request.getParameter(name));
        }
        return map;
    }
}
