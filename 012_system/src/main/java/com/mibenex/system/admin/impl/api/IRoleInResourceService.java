/*
 * Data access for the links between roles and the resources they grant, built on the generic
 * IMyBatis operations with a String key; every method declared here also takes tenantId.
 */
package com.mibenex.system.admin.impl.api;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.RoleInResource;

import java.util.List;

public interface IRoleInResourceService extends IMyBatis<String, RoleInResource> {
    int delete(String roleId, String resourceId, String tenantId);

    /** Deletes every grant of the role. */
    int deleteByRoleIdList(String roleId, String tenantId);

    int deleteByTenantId(String tenantId);

    List<RoleInResource> getListByRoleId(String roleId, String tenantId);

    List<RoleInResource> getListByRoleIdRresType(String roleId, String rresType, String tenantId);

    /** The resource ids the role is granted, comma separated. */
    String getRoleInResource(String roleId, String tenantId);

    /**
     * Like getRoleInResource, but limited to grants of the given rresType.
     */
    String getRoleInResourceByRresType(String roleId, String rresType, String tenantId);
}
