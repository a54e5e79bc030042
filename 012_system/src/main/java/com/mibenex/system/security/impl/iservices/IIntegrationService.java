/*
 * Answers two per-tenant questions: whether an integration type is already configured, and what
 * the tenant's configuration of one type is.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Integration;

/**
 * 第三方接入配置服务
 */
public interface IIntegrationService extends IMyBatis<String, Integration> {

    boolean isExistTntegrationTypeTenantId(String integrationType, String tenantId);

    /**
     * 租户的某类接入配置；isEnabled 为 true 时只取启用的
     */
    Integration getModelByIntegrationType(String integrationType, boolean isEnabled, String tenantId);
}
