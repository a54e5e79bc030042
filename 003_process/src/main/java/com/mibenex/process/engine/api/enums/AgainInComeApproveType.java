package com.mibenex.process.engine.api.enums;

/**
 * 退回节点自动审批类型
 * -none 无效果
 * -noNeedApprove 当前节点无需审批，点下一步[默认流程]
 * -needAllApprove 当前节点需要按审批顺序全部审批
 * -gotoNextActivity 直接流转下一节点（注意：该选项将导致当前节点待办void）
 */
public enum AgainInComeApproveType {

    /**
     * 无效果
     */
    none,
    /**
     * 当前节点无需审批，点下一步[默认流程]
     */
    noNeedApprove,
    /**
     * 当前节点需要按审批顺序全部审批
     */
    needAllApprove,
    /**
     * 直接流转下一节点（注意：该选项将导致当前节点待办void）
     */
    gotoNextActivity;
}
