package com.mibenex.process.engine.api.enums;

/**
 * 任务创建类型
 */
public enum TaskCreateType {
    /**
     * 任务分配
     */
    Taskdister,
    /**
     * 任务沟通
     */
    TaskCommunication;

}
