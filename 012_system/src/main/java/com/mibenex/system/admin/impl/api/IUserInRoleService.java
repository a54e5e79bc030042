/*
 * Data access for user-to-role assignments, built on the generic IMyBatis operations, with
 * tenant-scoped deletes and lists by user or by role.
 */
package com.mibenex.system.admin.impl.api;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.UserInRole;

import java.util.List;

public interface IUserInRoleService extends IMyBatis<String, UserInRole> {
    int deleteByTenantId(String tenantId);

    /**
     * Removes all of one user's role assignments in the tenant.
     */
    int deleteListByUserId(String userId, String tenantId);

    /** The tenant's user roles with the role's name and code. */
    List<UserInRole> getAllByTenantId(String tenantId);

    List<UserInRole> getListByRoleId(String roleId, String tenantId);

    List<UserInRole> getListByUserId(String userId, String tenantId);
}
