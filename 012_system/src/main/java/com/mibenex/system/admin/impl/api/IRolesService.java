/*
 * Data access for roles, built on the generic IMyBatis operations, adding lookups, existence
 * checks, deletes and JSON tree output per tenant.
 */
package com.mibenex.system.admin.impl.api;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.Roles;

import java.util.List;

public interface IRolesService extends IMyBatis<String, Roles> {
    List<Roles> getAllByTenantId(String tenantId);

    int deleteByRoleId(String roleId, String tenantId);

    int deleteByTenantId(String tenantId);

    String getJsonNodes(String tenantId, boolean needRoot);

    /** The roles of one roleType (all when empty) as a JSON tree. */
    String getJsonNodes(String tenantId, String roleType, boolean needRoot);

    /**
     * The parameter order varies: getModelByRoleId and getModelByTenantIdId take roleId first,
     * while getModelByRoleName and the isExist checks take tenantId first. All are Strings, so a
     * swapped call still compiles.
     */
    Roles getModelByRoleId(String roleId, String tenantId);

    Roles getModelByRoleName(String tenantId, String roleName);

    Roles getModelByTenantIdId(String roleId, String tenantId);

    boolean isExistRoleCode(String tenantId, String roleCode);

    boolean isExistRoleName(String tenantId, String roleName);
}
