/*
 * Declares a single constant, Application; no other shared object type exists here.
 */
package com.mibenex.system.security.enums;

/**
 * 共享授权的对象类型
 */
public enum PublicAuthorizeType {
    Application
}
