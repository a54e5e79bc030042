/*
 * Instance filters with explicit codes 1 and 2, and 100 for All; forValue maps a code back through
 * a freshly built map.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

public enum InstanceTypeEnum
{
    OnlineForm(1),
    NoneForm(2),
    All(100);

    private int intValue;

    private static HashMap<Integer, InstanceTypeEnum> getMappings()
    {
        HashMap<Integer, InstanceTypeEnum> mappings = new HashMap<Integer, InstanceTypeEnum>();
        for(InstanceTypeEnum item:InstanceTypeEnum.values()){
            mappings.put(item.getValue(),item);
        }
        return mappings;
    }

    private InstanceTypeEnum(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
    /**
     * Codes 3 through 99, or any other unlisted code, return null.
     */
    public static InstanceTypeEnum forValue(int value)
    {
        return getMappings().get(value);
    }
}
