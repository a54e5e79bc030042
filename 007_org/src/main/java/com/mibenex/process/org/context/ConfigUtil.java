package com.mibenex.process.org.context;

import com.mibenex.base.core.app.AppConfig;

/**
 * 功能：配置文件配置参数处理
 */
public class ConfigUtil {

    /**
     * Reads the boolean application setting mibenex.multiTenant through AppConfig.
     */
    public static boolean getIsMultiTenant(){
        return AppConfig.getBoolApp("mibenex.multiTenant");
    }

    // 是否启用分公司
    public static boolean getIsEnableBranchCompany(){
        return AppConfig.getBoolApp("mibenex.isEnableBranchCompany");
    }
}
