/*
 * Numbers send modes by declaration order, so reordering constants changes stored codes. forValue
 * throws beyond 2.
 */
package com.mibenex.process.notification.api.enums;

/** 
 通知发送方式
*/

    public enum SendModeEnum
{
    Manual,//手动
    AutoBirthday,//生日
    AutoEvery;//每天

        public int getValue() { return this.ordinal(); }

    public static SendModeEnum forValue(int value) { return values()[value]; }
}
