/*
 * Mark states: marked, canceled, or never marked (live).
 */
package com.mibenex.process.engine.api.enums;

public enum MarkedType {
    /**
     * 已标记
     */
    marked,

    /**
     * 标记已取消
     */
    canceled,

    /**
     * 之前没有标记过
     */
    live;
}
