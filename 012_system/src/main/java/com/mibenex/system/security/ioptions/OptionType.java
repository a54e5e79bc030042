/*
 * Option type names; each constant's name is the literal matched against opttype.
 */
package com.mibenex.system.security.ioptions;

/**
 * 节点高级参数的类型，与参数JSON中的 opttype 对应
 */
public enum OptionType {
    general,
    dynamicsign,
    freeflow,
    whereCondition,
    autoCirculated,
    approvalAction,
    timeOutWarning,
    timeOutDealWith,
    timeLimit,
    fieldTitlePosition,
    freejump,
    taskNotify,
    freeWhile
}
