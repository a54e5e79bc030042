package com.mibenex.process.engine.api.enums;

/**
 * There are no explicit codes; constants are identified by name or declaration order.
 */
public enum FindRelationLabelStopType
{
    /// <summary>
    /// 找到第一个关系标签即停止
    /// </summary>
    first,
    /// <summary>
    /// 会检测所有标签相同的关系人
    /// </summary>
    all,
    /// <summary>
    /// 寻找所有角色下的用户
    /// </summary>
    allOrgUserInRoles,
    /// <summary>
    /// 当操作者不能为空时，如果上一个标签下找到关系人则停止寻找，如果找不到再寻找其他的
    /// </summary>
    NoneEmpty
}
