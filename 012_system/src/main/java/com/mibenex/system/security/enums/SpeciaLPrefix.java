/*
 * Three constants whose names are the prefixes themselves, trailing underscore included.
 */
package com.mibenex.system.security.enums;

/**
 * 系统生成的表名前缀：在线表单表、自定义列表、报表
 */
public enum SpeciaLPrefix {
    ct_,
    custGrid_,
    report_
}
