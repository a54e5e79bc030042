/*
 * Extends IMyBatis for ApplicationGroup with a listing of one tenant's groups.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.ApplicationGroup;
import java.util.List;

public interface IApplicationGroupService extends IMyBatis<String, ApplicationGroup> {
    List<ApplicationGroup> getListGroup(String tenantId);
}
