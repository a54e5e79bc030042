/*
 * Extension contract whose single method takes the caller's configuration object and returns a
 * string.
 */
package com.mibenex.system.security.interfaces;

/**
 * 按类全名装配的扩展：返回字符串（如默认where条件），参数为调用方的配置对象
 */
public interface IStringAssembly {
    String resolve(Object target);
}
