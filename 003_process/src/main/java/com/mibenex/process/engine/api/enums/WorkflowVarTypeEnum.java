/*
 * Variable source, form variable (0) or flow variable (1), held as an ordinal.
 */
package com.mibenex.process.engine.api.enums;

public enum WorkflowVarTypeEnum
{
    formvar,
    flowvar;
    public int getValue()
    {
        return this.ordinal();
    }

    /**
     * Only 0 and 1 are valid indexes.
     */
    public static WorkflowVarTypeEnum forValue(int value)
    {
        return values()[value];
    }
}
