/*
 * Two license authorization modes, each with a Chinese description. The int value is the
 * declaration position: Single is 0 and Multi is 1.
 */
package com.mibenex.base.core.enums;

public enum LicenseAuthorizationEnum {
    Single("单项目授权方式"),
    Multi("多项目授权方式");

    private String description;
    public int getValue() {
        return this.ordinal();
    }
    public static LicenseAuthorizationEnum forValue(int value) {
        return values()[value];
    }

    private LicenseAuthorizationEnum(String description)
    {
        this.description = description;
    }
    /**
     * Only the exact string "Multi" gives Multi. Any other text, including "multi", gives Single.
     * A null name throws NullPointerException from equals.
     */
    public static LicenseAuthorizationEnum getEnumByString(String name)
    {
        if(name.equals("Multi"))
            return Multi;
        else
            return Single;
    }
    public String getDescription()
    {
        return description;
    }

}
