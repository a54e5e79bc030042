/*
 * Defines the special system account used when a step is approved automatically. Its public
 * constants give the account's user id, account name, display name and the display label for steps
 * that pass automatically.
 */
package com.mibenex.process.engine.api.entity.specialUsers;

public class AutoApprovalUser implements IAutoApprovalUser {

    private String realName= "系统";

    private String userId="";

    private String tenantId="";

    /**
     * 该用户是特殊用户，系统自动审批用户Id
     */
    public static final String UserId="SysAnonymousUser";
    /**
     * 该用户是特殊用户，系统自动审批 账户
     */
    public static final String Account="SysAnonymousUser";
    /**
     * 该用户是特殊用户，系统自动审批用户姓名
     */
    public static final String RealName="系统";

    /**
     * 系统自动审批
     */
    public static final String AutoApprovalRealName="系统自动通过";

    @Override
    public void setAutoUserType(AutoUserType autoUserType){}

    @Override
    public AutoUserType getAutoUserType() {
        return autoUserType;
    }
}
