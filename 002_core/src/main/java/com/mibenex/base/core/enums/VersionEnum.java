/*
 * Product editions, each with a Chinese label. The int value is the declaration position, 0 for
 * None up to 4 for Advanced.
 */
package com.mibenex.base.core.enums;

public enum VersionEnum {
    None("无"),

    Trial("试用版"),


    Standard("标准版"),


    Simple("简易版"),


    Advanced("高级版");

    private String description;

    public int getValue() {
        return this.ordinal();
    }

    public static VersionEnum forValue(int value) {
        return values()[value];
    }

    /**
     * Only the exact constant names match, with case counted; for example, "Trial" gives Trial
     * while "trial" falls back to None. A null value throws NullPointerException, because a switch
     * on a String reads the value first.
     */
    public static VersionEnum GetVersionEnum(String value) {
        switch (value) {
            case "None":
                return VersionEnum.None;
            case "Trial":
                return VersionEnum.Trial;
            case "Standard":
                return VersionEnum.Standard;
            case "Simple":
                return VersionEnum.Simple;
            case "Advanced":
                return VersionEnum.Advanced;
            default:
                return VersionEnum.None;
        }
    }

    private VersionEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
