/*
 * Tenant settings and tenant ID clean-up.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.app.AppConfig;

/**
 * 租户相关
 */
public class TenantUtil {

    /**
     * 是否多租户（设置 multiTenant）
     */
    public static boolean getIsMultiTenant() {
        // Read from the multiTenant app setting.
        return AppConfig.getBoolApp("multiTenant");
    }

    /**
     * 去掉租户ID中不能用于表名的字符（- 与 _）
     */
    public static String replaceTenantIdUnsupportedChar(String tenantId) {
        if (tenantId == null) {
            return "";
        }
        // "ab-c_d" becomes "abcd"; a null ID becomes "".
        return tenantId.replace("-", "").replace("_", "");
    }
}
