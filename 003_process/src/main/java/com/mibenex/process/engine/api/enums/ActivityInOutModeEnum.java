/*
 * Tells how a branch picks its outgoing path. Ints come from the ordinal, so manual is 0 and auto
 * is 1.
 */
package com.mibenex.process.engine.api.enums;

/**
 * 分支流向类型
 *
 *
 */
public enum ActivityInOutModeEnum {

    /**
     * 人工选择分支
     */
    manual,
    /**
     * 分支根据连线条件过滤
     */
    auto;

    public int getValue() {
        return this.ordinal();
    }
    public static ActivityInOutModeEnum forValue(int value) {
        return values()[value];
    }
}
