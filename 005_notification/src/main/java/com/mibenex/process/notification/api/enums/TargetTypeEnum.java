/*
 * Codes ToType as 0 and ToUser as 1; forValue throws on other numbers.
 */
package com.mibenex.process.notification.api.enums;

public enum TargetTypeEnum
{
    ToType,//按人群类型规则发送
    ToUser;//按特定用户ID发送

        public int getValue() { return this.ordinal(); }

    public static TargetTypeEnum forValue(int value) { return values()[value]; }
}
