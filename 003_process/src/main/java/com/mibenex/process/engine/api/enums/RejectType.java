/*
 * Reject targets, from none through any history step, the start step, the previous step or a fixed
 * step, stored as ordinals; getDescript gives a Chinese label for a constant name.
 */
package com.mibenex.process.engine.api.enums;

// 驳回类型
public enum RejectType {
    /**
     * 不能
     */
    None,
    /**
     * 任何历史节点
     */
    AnyHistoryActivity,
    /**
     * 仅到开始步骤
     */
    OnlyStart,
    /**
     * 仅到上一步骤
     */
    OnlyPreActivity,
    OnlyLastPreActivity,
    /**
     * 开始或上一步骤
     */
    OnlyStartOrLastPreActivity,

    OnlyStartOrPreActivity,
    /**
     * 指定的步骤ID
     */
    FixActivity;

    /**
     * The value is the ordinal, so FixActivity is 7; adding or reordering constants changes stored
     * values.
     */
    public int getValue() {
        return this.ordinal();
    }

    public static RejectType forValue(int value) {
        return values()[value];
    }

    /**
     * Matches the exact constant name string; any name without a case returns an empty string, and
     * a null argument throws NullPointerException from the switch.
     */
    public static String getDescript(String value) {
        switch (value) {
            case "None":
                return "不可驳回";
            case "AnyHistoryActivity":
                return "任意历史节点";
            case "OnlyStart":
                return "仅开始节点";
            case "OnlyPreActivity":
                return "仅上一步";
            case "OnlyStartOrPreActivity":
                return "仅上一步或开始";
            case "FixActivity":
                return " 指定节点";
            default:
                return "";
        }
    }
}
