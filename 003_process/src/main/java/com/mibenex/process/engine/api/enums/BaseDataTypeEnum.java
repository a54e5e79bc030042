/*
 * Names the basic data types. Ints come from the ordinal, from Number at 0 to Date at 4.
 */
package com.mibenex.process.engine.api.enums;

/**
 * 基础数据类型
 */
public enum BaseDataTypeEnum {

    Number,
    String,
    Bool,
    Datetime,
    Date;

    public int getValue() {
        return this.ordinal();
    }
    public static BaseDataTypeEnum forValue(int value) {
        return values()[value];
    }
}
