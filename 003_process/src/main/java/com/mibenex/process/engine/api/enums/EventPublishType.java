package com.mibenex.process.engine.api.enums;

/**
 * There is no explicit code, so only name and declaration order identify each constant.
 */
public enum EventPublishType {
    /// <summary>
    /// 节点完成
    /// </summary>
    activityCompleted,

    /// <summary>
    /// 活动任务完成
    /// </summary>
    taskCompleted,


    /// <summary>
    /// 实例处理完成
    /// </summary>
    processCompleted
}
