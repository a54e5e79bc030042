package com.mibenex.system.admin.login;

/**
 * The outcome of a login. A wrong password gives Unknown; Expired, AccountDeleted are not given by LoginService.
 */
public enum LoginStatus {
    Success, AccountNotFound, AccountDisabled, AccountDeleted, AccountExpired, TenantNotFound, TenantExpired, Expired, Unknown
}
