/*
 * Extends IMyBatis for Application with a tenant-wide listing, an overload that also filters by
 * group key, remarks and name, and a listing of a tenant's enabled applications.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Application;
import java.util.List;

public interface IApplicationService extends IMyBatis<String, Application> {
    List<Application> getListApplication(String tenantId);
    List<Application> getListApplication(String tenantId, String applicationGroupKey, String remarks, String applicationName);
    List<Application> getEnabledListByTenantId(String tenantId);
}
