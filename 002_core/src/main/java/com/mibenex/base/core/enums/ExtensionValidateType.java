/*
 * Three upload-validation categories whose int value is their declaration position, 0 to 2.
 * forValue indexes values() and throws ArrayIndexOutOfBoundsException outside that range.
 */
package com.mibenex.base.core.enums;

public enum ExtensionValidateType {
    FileExtension,
    PhotoExtension,

    VideoExtension;
    public int getValue() {
            return this.ordinal();
        }

        public static ExtensionValidateType forValue(int value) {
            return values()[value];
        }
}
