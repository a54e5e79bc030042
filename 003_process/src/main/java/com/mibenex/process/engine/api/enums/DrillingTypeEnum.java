package com.mibenex.process.engine.api.enums;

/// <summary>
 ///下钻类型
 /// </summary>
public enum DrillingTypeEnum
{
    /**
     * 主流程
     */
    parent,
    /**
     * 子流程
     */
    child,
    /**
     * 总称包括主流程和子流程
     */
    general
}
