/*
 * Names the rules for combining result sets. Ints come from the ordinal: UnionAll is 0, Common 1,
 * Mutual 2 and Differ 3.
 */
package com.mibenex.process.engine.api.enums;

/**
 * 计算规则枚举，用于规则计算
 *
 */
public enum CalculationRuleEnum {
    /**
     * 联集
     */
    UnionAll,
    /**
     * 交集
     */
    Common,
    /**
     * 相互交集
     */
    Mutual,
    /**
     * 差集
     */
    Differ;

    public int getValue() {
        return this.ordinal();
    }
    public static CalculationRuleEnum forValue(int value) {
        return values()[value];
    }
}
