package com.mibenex.process.engine.api.enums;

/**
 * 任务执行记录存取的数据键值
 */
public enum TaskRemarkKeyEnum
{

    /// <summary>
    /// 会签执行数据
    /// </summary>
    CounterSignQueue,
    /// <summary>
    /// 多实例分组
    /// </summary>
    MultiInstDistributeGroup
}
