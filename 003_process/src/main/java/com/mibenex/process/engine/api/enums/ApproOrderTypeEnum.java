/*
 * Lists the orders in which the approvers at a node are handled: none, assign, userattr, custom,
 * tableview and sql.
 */
package com.mibenex.process.engine.api.enums;

/**
 * 审批次序模式
 *
 *
 */
public enum  ApproOrderTypeEnum {

    /**
     * 当创建指定Actor时，无序
     */
    none,

    /**
     * 指定角色模式走，按之前顺序走
     */
    assign,

    /**
     * 获取审批人规则为：用户属性或者用户组，以此情况则可以控制该节点按此顺序处理。
     */
    userattr,

    /**
     * 自定义，从指定的业务表中获取列表，按此顺序走
     */
    custom,
    //指定表视图算法，从指定的表和字段中，获取指定表视图，按数组顺序走（通常是在角色下，根据节点顺序走）
    tableview,
    sql;
}
