/*
 * Reads one cookie's value from a servlet request, matched by name.
 */
package com.mibenex.base.core.web;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * 读取 Cookie
 */
public class CookieUitl {

    /** 名称（不分大小写）对应的 Cookie 值，URL 解码后返回；没有时为 null */
    public static String getValueByName(String name, HttpServletRequest request) {
        if (request == null || request.getCookies() == null) {
            return null;
        }
        for (Cookie cookie : request.getCookies()) {
            // With duplicate names the first match wins, and URLDecoder turns '+' into a space.
            if (cookie.getName().equalsIgnoreCase(name)) {
                return URLDecoder.decode(cookie.getValue(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
