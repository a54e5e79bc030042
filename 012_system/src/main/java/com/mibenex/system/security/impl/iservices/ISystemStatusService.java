/*
 * Adds a per-tenant existence check on objCode to the IMyBatis operations for SystemStatus.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.SystemStatus;

public interface ISystemStatusService extends IMyBatis<String, SystemStatus> {
    boolean isExistObjCode(String objCode, String tenantId);
}
