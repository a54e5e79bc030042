/*
 * Data access for user-to-organisation memberships, built on the generic IMyBatis operations, with
 * deletes, lookups, existence checks and a main-organisation flag per user and tenant.
 */
package com.mibenex.system.admin.impl.api;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.UserInOrg;

import java.util.List;

public interface IUserInOrgService extends IMyBatis<String, UserInOrg> {
    int deleteByTenantId(String tenantId);

    /**
     * Takes userId before orgId, while getModelByOrgIdUserId and isExistOrgIdUserId take orgId
     * first; all are Strings, so keep the order straight.
     */
    int deleteByUserIdOrgIdTenantId(String userId, String orgId, String tenantId);

    int deleteByUserIdTenantId(String userId, String tenantId);

    List<UserInOrg> getListByOrgId(String orgId, String tenantId);

    List<UserInOrg> getListByOrgIdTenantId(String orgId, String tenantId);

    List<UserInOrg> getListByUserIdTenantId(String userId, String tenantId);

    UserInOrg getModelByOrgIdUserId(String orgId, String userId, String tenantId);

    /**
     * Tells whether the user has a main organisation at all, the flag that the two update methods
     * set and clear.
     */
    boolean isExistMasterOrgByUserId(String userId, String tenantId);

    boolean isExistOrgIdUserId(String orgId, String userId, String tenantId);

    /** Makes the organisation the user's main one. */
    boolean updateMasterByOrgIdUserId(String orgId, String userId, String tenantId);

    /** Makes the user's other organisations not main. */
    boolean updateUnMasterByUserIdNotOrgId(String orgId, String userId, String tenantId);
}
