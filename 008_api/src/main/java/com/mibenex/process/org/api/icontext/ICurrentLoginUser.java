/*
 * Read-only accessors for the current session's user, its organisation, tenant and company, plus a
 * login-present flag.
 */
package com.mibenex.process.org.api.icontext;

/**
 * 引擎会话环境
 *
 */
public interface ICurrentLoginUser {
    String getUserId();
    String getAccount();
    String getRealName();
    String getOrgId();
    String getOrgCode();
    String getOrgName();
    boolean getIsExistLogin();
    String getTenantId();
    String getCompanyCode();
}
