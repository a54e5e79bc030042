/*
 * Split kinds XOR, AND and OR, held as ordinals 0 to 2.
 */
package com.mibenex.process.engine.api.enums;

public enum  SplitTypeEnum
{
    /**
     * XOR"异或（排他的）"分割（隐藏聚合）
     */
    SplitXOR ,
    /**
     * AND分割（隐藏聚合）
     */
    SplitAnd ,
    /**
     * OR分割（隐藏聚合）
     */
    SplitOR;
            public int getValue()
    {
        return this.ordinal();
    }

    /**
     * Any value outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static SplitTypeEnum forValue(int value)
    {
        return values()[value];
    }
}
