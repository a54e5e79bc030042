/*
 * Lists the ways a process definition can be deployed. Each has an explicit int code from 0 to 4
 * and a Chinese description, and forValue maps a code back to its type.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * 发布类型枚举
 *
 *
 */
public enum DeployTypeEnum {

    Add(0,"新增流程"),
    Update(1,"更新流程"),
    Upgrade(2,"升级版本"),
    SaveAs(3,"另存为副本"),
    OriAdd(4,"原样新增");

    private int intValue;
    private String description;
    private static HashMap<Integer, DeployTypeEnum> mappings;

    /**
     * Builds and returns a new local map on every call, keyed by getValue.
     */
    private static HashMap<Integer, DeployTypeEnum> getMappings() {
        HashMap<Integer, DeployTypeEnum> mappings = new HashMap<Integer, DeployTypeEnum>();
        for (DeployTypeEnum item : DeployTypeEnum.values()) {
            mappings.put(item.getValue(), item);
        }
        return mappings;
    }

    DeployTypeEnum(int value, String description) {
        intValue = value;
        this.description=description;
    }
    public int getValue() {
        return intValue;
    }
    /**
     * Returns the Chinese text given in the constant declaration, for example "升级版本" for Upgrade.
     */
    public String getDescription() {
        return description;
    }
    /**
     * Returns null for an unknown code. For example, forValue(3) gives SaveAs and forValue(5)
     * gives null.
     */
    public static DeployTypeEnum forValue(int value) {
        return getMappings().get(value);
    }
}
