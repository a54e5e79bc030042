/*
 * Contract for auto-approval users: a getter and a setter for their AutoUserType.
 */
package com.mibenex.process.engine.api.entity.specialUsers;

/**
 * 特殊用户接口，用于定义自动审批用户
 */
public interface IAutoApprovalUser {
    AutoUserType autoUserType = null;

    public void setAutoUserType(AutoUserType autoUserType);
    public AutoUserType getAutoUserType();
}
