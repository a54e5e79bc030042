/*
 * Vote approval modes: all or immediate.
 */
package com.mibenex.process.engine.api.enums;

/**
 * 票决审批类型
 */
public enum VoteApproActionType {
    all,
    immediate;
}
