/*
 * Adds lookup of a tenant record by its tenant code to the IMyBatis operations.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Tenantor;

/**
 * 租户服务
 */
public interface ITenantorService extends IMyBatis<String, Tenantor> {

    Tenantor getModeByTenantCode(String tenantCode);
}
