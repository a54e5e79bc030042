/*
 * Task states with sparse codes (0 to 3, then 66 and 99) and display text; forValue maps a stored
 * code back through a map built on each call.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * 任务状态
 */
public enum TaskState {
    /**
     * 未读
     */
    Unread(0, "未读"),

    /**
     * 已读
     */
    Readed(1, " 已读"),

    /**
     * 已完成
     */
    Completed(2, "已完成"),

    /**
     * 已锁定
     */
    Taskclaim(3, "已锁定"),


    /**
     * 沟通中
     */
    InCommunication(66, "沟通中"),
    /**
     * 挂起中
     */
    Suspend(99, "挂起中");

    /**
     * The code comes from the constructor, not the ordinal: Suspend is 99 even though it is the
     * sixth constant.
     */
    private int intValue;
    private String desc;

    private static HashMap<Integer, TaskState> getMappings() {
        HashMap<Integer, TaskState> mappings = new HashMap<Integer, TaskState>();
        for (TaskState item : TaskState.values()) {
            mappings.put(item.getValue(), item);
        }
        return mappings;
    }

    private TaskState(int value, String desc) {
        intValue = value;
        this.desc = desc;
    }

    public int getValue() {
        return intValue;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Unlisted codes, such as 4 or 65, return null.
     */
    public static TaskState forValue(int value) {
        return getMappings().get(value);
    }

}
