/*
 * Transition states, normal (0) or void (99), with forValue mapping a code back to its constant.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

public enum TransitionState
{
    ///<summary>
    /// 作废
    ///</summary>
    Cannel(99),

    ///<summary>
    /// 正常
    ///</summary>
    Normal(0);
    private int intValue;
    /**
     * Entries are written out by hand rather than looped from values(), so forValue finds a new
     * constant only after it gets its own put here.
     */
    private static HashMap<Integer, TransitionState> getMappings()
    {
        HashMap<Integer, TransitionState> mappings = new HashMap<Integer, TransitionState>();
        mappings.put(99, Cannel);
        mappings.put(0, Normal);

        return mappings;
    }

    private TransitionState(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }

    /**
     * Any code other than 0 or 99 returns null.
     */
    public static TransitionState forValue(int value)
    {
        return getMappings().get(value);
    }
}
