/*
 * Adds lookup of an application-system record by corpId to the generic IMyBatis operations.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.AppSystemConfig;

/**
 * 接入应用系统服务
 */
public interface IAppSystemConfigService extends IMyBatis<String, AppSystemConfig> {

    AppSystemConfig getModelByCorpId(String corpId);
}
