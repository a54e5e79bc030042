/*
 * Marks data as official, test or simulated test with the explicit codes 0, 1 and 2.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * 数据状态枚举
 *
 *
 */
public enum DataStatus {

    official(0),
    test(1),
    simtest(2);

    /**
     * Value
     **/
    private int intValue;
    /**
     * Rebuilds the code-to-status map on every call.
     */
    private static HashMap<Integer, DataStatus> getMappings() {
        HashMap<Integer, DataStatus> mappings = new HashMap<Integer, DataStatus>();
        for (DataStatus item : DataStatus.values()) {
            mappings.put(item.getValue(), item);
        }
        return mappings;
    }

    private DataStatus(int value) {
        intValue = value;
    }
    public int getValue() {
        return intValue;
    }

    /**
     * Returns null for any code outside the map. For example, forValue(2) gives simtest and
     * forValue(3) gives null.
     */
    public static DataStatus forValue(int value) {
        return getMappings().get(value);
    }
}
