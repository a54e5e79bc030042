/*
 * Names the keys under which action data is stored: the current activity, all current step names,
 * and the instance state.
 */
package com.mibenex.process.engine.api.enums;

public enum ActionDataKey {

    /**
     * 当前处理的计划
     */
    currentActivity,
    /**
     * 当前所有步骤名称
     */
    currentActivityNames,
    /**
     * 当前流程实例状态，用于此处的表达式条件控制权限
     */
    procInstState;
}
