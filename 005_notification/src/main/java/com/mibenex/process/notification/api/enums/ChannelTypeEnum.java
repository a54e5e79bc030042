/*
 * Assigns each notification channel a distinct power-of-two int code and maps codes back to
 * constants. getMappings fills a code-to-constant map once, on its first call, under the class
 * lock. forValue reads that map and returns null for any code not listed, such as 0 or 3.
 */
package com.mibenex.process.notification.api.enums;

/**
 如果发短信，散列值是1，如果发邮件是2，如果企业微信是4，系统窗是8，IM即时消息是16
 */

public enum ChannelTypeEnum
{
    sms(1),
    email(2),
    qyweixin(4),
    syswindow(8),//自定义的系统窗口
    im(16);
    private int intValue;
    private static java.util.HashMap<Integer, ChannelTypeEnum> mappings;
    public static synchronized java.util.HashMap<Integer, ChannelTypeEnum> getMappings()
    {
        if (mappings == null)
        {
            mappings = new java.util.HashMap<Integer, ChannelTypeEnum>();
            for(ChannelTypeEnum item : ChannelTypeEnum.values()) {
                mappings.put(item.getValue(), item);
            }
        }
        return mappings;
    }
    private ChannelTypeEnum(int value)
    {
        intValue = value;
    }
    public int getValue()
    {
        return intValue;
    }
    public static ChannelTypeEnum forValue(int value)
    {
        return getMappings().get(value);
    }

}
