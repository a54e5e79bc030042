/*
 * Groups the login settings into one Serializable object: a failure limit, three on/off switches
 * and the site URL; the booleans start false and the limit 0 until set.
 */
package com.mibenex.system.security.entity;

/**
 * 系统配置：登录页与登录校验使用
 */
public class SystemConfiguration implements java.io.Serializable {
    /**
     * A primitive int, so an unset limit is 0; what zero means is left to the login check.
     */
    private int loginErrLimit;
    private boolean isEnabledLoginErrorLock;
    private boolean isLoginVerifyCheckCode;
    private boolean isMultiTenant;
    private String webUrl;

    /**
     * 一天内允许的登录失败次数
     */
    public int getLoginErrLimit() {
        return loginErrLimit;
    }

    public void setLoginErrLimit(int loginErrLimit) {
        this.loginErrLimit = loginErrLimit;
    }

    /**
     * Named getIs rather than is, so bean introspection sees a property called
     * isEnabledLoginErrorLock; the other two switches follow the same pattern.
     */
    public boolean getIsEnabledLoginErrorLock() {
        return isEnabledLoginErrorLock;
    }

    public void setIsEnabledLoginErrorLock(boolean value) {
        this.isEnabledLoginErrorLock = value;
    }

    public boolean getIsLoginVerifyCheckCode() {
        return isLoginVerifyCheckCode;
    }

    public void setIsLoginVerifyCheckCode(boolean value) {
        this.isLoginVerifyCheckCode = value;
    }

    public boolean getIsMultiTenant() {
        return isMultiTenant;
    }

    public void setIsMultiTenant(boolean value) {
        this.isMultiTenant = value;
    }

    /**
     * 本系统的网址，生成手写签名、印章校验等外部链接时使用
     */
    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
