/*
 * Gives the approval types explicit int codes. workflowForm is 1 and noWorkflowForm is 2, so the
 * codes start at 1, unlike the ordinal.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * 审批类型枚举
 *
 *
 */
public enum ApplyTypeEnum {

    workflowForm(1),
    noWorkflowForm(2);

    /**
     * Value
     */
    private int intValue;
    /**
     * Rebuilds the code-to-type map on every call.
     */
    private static HashMap<Integer, ApplyTypeEnum> getMappings() {
        HashMap<Integer, ApplyTypeEnum> mappings = new HashMap<Integer, ApplyTypeEnum>();
        for (ApplyTypeEnum item : ApplyTypeEnum.values()) {
            mappings.put(item.getValue(), item);
        }
        return mappings;
    }

    private ApplyTypeEnum(int value) {
        intValue = value;
    }
    public int getValue() {
        return intValue;
    }

    /**
     * Looks the code up in the map: forValue(1) gives workflowForm, and forValue(0) or any other
     * unknown code gives null.
     */
    public static ApplyTypeEnum forValue(int value) {
        return getMappings().get(value);
    }
}
