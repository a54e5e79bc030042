/*
 * Lists the states a queued message moves through, each with an int code that matches the int
 * status kept in Message and a display text. The code-to-constant map is built once, under the
 * class lock, on the first lookup.
 */
package com.mibenex.process.notification.api.enums;

import java.util.HashMap;

/** 
 消息样中状态
*/
public enum MessageStatusEnum
{
    ReadySend(0, "准备提交"),
    TrySend(1, "尝试提交中"),
    Success(2, "已完成"),
    Fail(3, "失败");
    private int intValue;
    private String desc;
    private static HashMap<Integer, MessageStatusEnum> mappings;
    private static synchronized HashMap<Integer, MessageStatusEnum> getMappings()
    {
        if (mappings == null)
        {
            mappings = new HashMap<Integer, MessageStatusEnum>();
            for(MessageStatusEnum item : MessageStatusEnum.values()) {
                mappings.put(item.getValue(), item);
            }
        }
        return mappings;
    }
    private MessageStatusEnum(int value, String desc)
    {
        intValue = value;
        this.desc = desc;
    }
    public int getValue()
    {
        return intValue;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns null for any code outside 0 to 3, and a switch on that null result would throw
     * NullPointerException.
     */
    public static MessageStatusEnum forValue(int value)
    {
        return getMappings().get(value);
    }

}
