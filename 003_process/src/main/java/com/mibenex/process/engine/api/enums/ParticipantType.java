/*
 * Participant permission scopes (user, department or both) with codes 0 to 2, looked up by code
 * through a map that forValue builds on each call.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * 参与者权限控制类型
 */
public enum ParticipantType {
    /**
     * 用户权限
     */
    UserScope(0),
    /**
     * 部门权限
     */
    DepartmentScope(1),
    /**
     * 都需要检测
     */
    BothScope(2);
    /**
     * Explicit code fixed for each constant by the constructor; here it matches the ordinal, but
     * it is set through the constructor argument.
     */
    private int intValue;

    private static HashMap<Integer, ParticipantType> getMappings() {
        HashMap<Integer, ParticipantType> mappings = new HashMap<Integer, ParticipantType>();
        for (ParticipantType item : ParticipantType.values()) {
            mappings.put(item.getValue(), item);
        }
        return mappings;
    }

    /**
     * 枚举构造
     *
     * @param value int类型值
     */
    private ParticipantType(int value) {
        intValue = value;
    }

    /**
     * 获取枚举类型值
     *
     * @return int类型值
     */
    public int getValue() {
        return intValue;
    }

    /**
     * 按值返回枚举类型
     *
     * @param value int类型值
     * @return ParticipantType 枚举
     */
    public static ParticipantType forValue(int value) {
        // Returns null for any code other than 0, 1 or 2; for example, forValue(2) is BothScope
        // and forValue(3) is null.
        return getMappings().get(value);
    }
}
