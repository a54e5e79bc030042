/*
 * Reject targets: any executed history step, the start step or the previous step, held as ordinals
 * 0 to 2.
 */
package com.mibenex.process.engine.api.enums;

public enum XXXCanRejectType {
    /**
     * 所有已正常执行节点
     */
    AnyHistoryActivity,
    /**
     * 开始节点
     */
    OnlyStart,
    /**
     * 上一步
     */
    OnlyPreActivity,
    ;

    public int getValue() {
        return this.ordinal();
    }

    /**
     * Indexes values(), so inputs outside 0..2 throw ArrayIndexOutOfBoundsException.
     */
    public static XXXCanRejectType forValue(int value) {
        return values()[value];
    }
}
