package com.mibenex.system.admin.login;

/**
 * What a login success or failure handler is told: the account, the user's name, the tenant, the login type and the status.
 */
public class LoginEventArgs {
    private final String userName;
    private final String realName;
    private final String tenantId;
    private final String loginType;
    private final LoginStatus status;

    public LoginEventArgs(String userName, String realName, String tenantId, String loginType, LoginStatus status) {
        this.userName = userName;
        this.realName = realName;
        this.tenantId = tenantId;
        this.loginType = loginType;
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getLoginType() {
        return loginType;
    }

    public LoginStatus getStatus() {
        return status;
    }
}
