/*
 * Gets the servlet request that Spring's RequestContextHolder has bound to the current thread.
 */
package com.mibenex.base.core.web;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;

/**
 * 当前线程的请求
 */
public class RequestContext {

    /** 当前请求；不在请求线程里时为 null */
    public static HttpServletRequest getHttpServletRequest() {
        // The holder's attributes must be servlet ones, or the cast fails.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest();
    }
}
