/*
 * Lists the reasons a system auto-approval user is used. There is only one case.
 */
package com.mibenex.process.engine.api.entity.specialUsers;

public enum AutoUserType {
    /**
     *该用户无审批用户时
     */
    NoActorUser
}
