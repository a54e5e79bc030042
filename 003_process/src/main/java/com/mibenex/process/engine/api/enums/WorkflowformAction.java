/*
 * Form action states with explicit codes 0, 2, 3 and 4, and a map built on each call that turns a
 * stored code back into its constant.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

public enum  WorkflowformAction
{
    /// <summary>
    /// 拟稿状态
    /// </summary>
    NoInstance(0),
    /// <summary>
    /// 当前待办人
    /// </summary>
    Todo(2),

    /// <summary>
    /// 查看
    /// </summary>
    View(3),

    /// <summary>
    /// 表单的工作流状态为抄送待办
    /// </summary>
    TodoCirculated(4);

    /**
     * The code comes from the constructor and differs from the ordinal for every constant after
     * NoInstance, so getValue and ordinal() are not interchangeable.
     */
    private int intValue;
    private static HashMap<Integer, WorkflowformAction> getMappings()
    {
        HashMap<Integer, WorkflowformAction> mappings = new HashMap<Integer, WorkflowformAction>();
        for(WorkflowformAction item:WorkflowformAction.values()){
            mappings.put(item.getValue(),item);
        }
        return mappings;
    }

    private WorkflowformAction(int value)
    {
        intValue = value;
    }

    public int getValue()
    {
        return intValue;
    }

    /**
     * Code 1, which no constant uses, returns null, as does any other unlisted code.
     */
    public static WorkflowformAction forValue(int value)
    {
        return getMappings().get(value);
    }
}
