/*
 * Gives the states of an activity instance explicit int codes. The codes are not ordinals:
 * Canceled is 99 while the others run from 0 to 3.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * 活动实例状态
 *
 *
 */
public enum ActivityState {
    /**
     * 进行中
     */
    Doing(0),
    /**
     * 并行等待开始
     **/
    JoinDoing(1),
    /**
     * 并行结束
     **/
    JoinCompletedDoing(2),
    /**
     * 完成
     **/
    Completed(3),
   /**
     * 取消
     **/
    Canceled(99);

    /**
     * Value
     **/
    private int intValue;
    /**
     * Builds a new code-to-state map on every call by walking values(). This costs a small
     * allocation for each forValue lookup.
     */
    private static HashMap<Integer, ActivityState> getMappings() {
        HashMap<Integer, ActivityState> mappings = new HashMap<>();
        for (ActivityState item : ActivityState.values()) {
            mappings.put(item.getValue(), item);
        }
        return mappings;
    }

    private ActivityState(int value) {
        intValue = value;
    }
    public int getValue() {
        return intValue;
    }

    /**
     * Looks the code up in the map, so an unknown code returns null instead of throwing. For
     * example, forValue(99) gives Canceled and forValue(4) gives null.
     */
    public static ActivityState forValue(int value) {
        return getMappings().get(value);
    }
}
