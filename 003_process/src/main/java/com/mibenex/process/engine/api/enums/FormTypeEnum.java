/*
 * Form kinds carrying explicit codes 1 to 5, with forValue turning a stored code back into its
 * constant through a lookup map.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

public enum FormTypeEnum
{
    /**
     * 自建表单
     */
    UserFrom(1),
    /**
     * 在线表单
     */
    OnlineForm(2),

    UrlForm(3),

    NoneForm(4),

    PrintExcelForm(5);

    private int intValue;

    /**
     * Builds a fresh code-to-constant map from values() on every call; the codes are unique, so no
     * entry is overwritten.
     */
    private static HashMap<Integer, FormTypeEnum> getMappings()
    {
        HashMap<Integer, FormTypeEnum> mappings = new HashMap<Integer, FormTypeEnum>();
        for(FormTypeEnum item:FormTypeEnum.values()){
            mappings.put(item.getValue(),item);
        }
        return mappings;
    }

    private FormTypeEnum(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }
    /**
     * Returns null instead of throwing for a code with no constant, such as 0 or 6.
     */
    public static FormTypeEnum forValue(int value)
    {
        return getMappings().get(value);
    }
}
