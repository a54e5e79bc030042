/*
 * Marks a license as trial or official; its int value is the declaration position, 0 or 1.
 */
package com.mibenex.base.core.enums;

public enum LicenseUseTypeEnum {
    trial,
    official;

    public int getValue() {
        return this.ordinal();
    }

    public static LicenseUseTypeEnum forValue(int value) {
        return values()[value];
    }
}
