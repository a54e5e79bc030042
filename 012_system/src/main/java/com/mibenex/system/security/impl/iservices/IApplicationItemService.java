/*
 * Extends IMyBatis for ApplicationItem with two list lookups: the items of one application, and a
 * tenant's enabled items.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.ApplicationItem;
import java.util.List;

public interface IApplicationItemService extends IMyBatis<String, ApplicationItem> {
    List<ApplicationItem> getListByApplicationId(String applicationId);
    List<ApplicationItem> getEnabledListByTenantId(String tenantId);
}
