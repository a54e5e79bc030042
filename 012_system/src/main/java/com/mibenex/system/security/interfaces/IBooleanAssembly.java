/*
 * Extension contract whose single method takes the caller's configuration object and returns a
 * boolean.
 */
package com.mibenex.system.security.interfaces;

/**
 * 按类全名装配的扩展：返回布尔值（如是否拼接默认条件），参数为调用方的配置对象
 */
public interface IBooleanAssembly {
    boolean resolve(Object target);
}
