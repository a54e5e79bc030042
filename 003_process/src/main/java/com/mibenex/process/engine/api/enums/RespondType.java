/*
 * Response rules for multi-person tasks (any one, all, dynamic, voting, percent, amount),
 * convertible by ordinal and, for some names, by getByName.
 */
package com.mibenex.process.engine.api.enums;

public enum RespondType
{
    /**
     * 任一
     */
    anyone,
    /**
     * 全部
     */
    all,
    /**
     * 动态
     */
    dynamic,
    /**
     * 投票审批
     */
    voteApproAction,
    /**
     * 按百分比
     */
    percent,
    /**
     * 按金额
     */
    amount;
    public int getValue()
    {
        return this.ordinal();
    }

    public static RespondType forValue(int value)
    {
        return values()[value];
    }

    /**
     * Matches only "anyone", "all" and "dynamic"; every other string returns null, and a null name
     * throws NullPointerException in the switch.
     */
    public static RespondType getByName(String name){
        switch(name){
            case "anyone":
               return anyone;

            case "all":
                return all;
            case "dynamic":
                return dynamic;
            default:
                return null;
        }
    }
}
