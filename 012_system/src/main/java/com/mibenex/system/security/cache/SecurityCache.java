/*
 * Snapshot of login and tenancy settings, read from application config when the object is built.
 * SecurityCacheUtil keeps one instance in the security cache pool.
 */
package com.mibenex.system.security.cache;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.system.security.entity.SystemConfiguration;

import java.io.Serializable;

/**
 * 安全缓存：系统配置，取自设置（mibenex.properties）
 */
public class SecurityCache implements Serializable {
    private SystemConfiguration systemConfiguration;

    /**
     * Defaults when a key is missing: loginErrLimit is 5, both the lock switch and the check-code
     * switch are true, and webUrl is empty. multiTenant is read without a default, and all values
     * stay fixed until a new instance is built.
     */
    public SecurityCache() {
        SystemConfiguration sys = new SystemConfiguration();
        sys.setLoginErrLimit(AppConfig.getIntApp("loginErrLimit", 5));
        sys.setIsEnabledLoginErrorLock(AppConfig.getBoolApp("isEnabledLoginErrorLock", "true"));
        sys.setIsLoginVerifyCheckCode(AppConfig.getBoolApp("isLoginVerifyCheckCode", "true"));
        sys.setIsMultiTenant(AppConfig.getBoolApp("multiTenant"));
        sys.setWebUrl(AppConfig.getApp("webUrl", ""));
        this.systemConfiguration = sys;
    }

    public SystemConfiguration getSystemConfiguration() {
        return systemConfiguration;
    }
}
