/*
 * Kinds of object a permission right applies to: global workflow forms, activity subforms, forms
 * without an instance, custom data grids and custom buttons.
 */
package com.mibenex.process.engine.api.enums;

public enum PermissionRightType
{
    /**
     * 全局独立表单
     */
    globalWfForm,
    /**
     * 活动节点子表单
     */
    activityForm,
    /**
     * 无流程实例子表单
     */
    noWorkflowForm,
    /**
     * 自定义数据表格
     */
    customDataGrid,
    /**
     * 按钮
     */
    formCustButton
}
