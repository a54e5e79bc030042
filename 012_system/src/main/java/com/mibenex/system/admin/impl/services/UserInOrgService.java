/*
 * Maintains which users belong to which organizations in a tenant, and which membership is the
 * master one. params puts orgId, userId and tenantId into a fresh map, with null for any key a
 * method does not filter on. Every method passes that map to a select, delete or update statement.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.model.UserInOrg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("userInOrgService")
public class UserInOrgService extends MyBatisImpl<String, UserInOrg> implements IUserInOrgService {

    /**
     * All three keys are always present; a null value is how a method leaves a filter out.
     */
    private static Map<String, Object> params(String orgId, String userId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("orgId", orgId);
        ht.put("userId", userId);
        ht.put("tenantId", tenantId);
        return ht;
    }

    public int deleteByTenantId(String tenantId) {
        return deleteByKey("deleteByTenantId", params(null, null, tenantId));
    }

    public int deleteByUserIdOrgIdTenantId(String userId, String orgId, String tenantId) {
        // Shares the deleteByUserId statement with deleteByUserIdTenantId, but here orgId is set
        // as well.
        return deleteByKey("deleteByUserId", params(orgId, userId, tenantId));
    }

    public int deleteByUserIdTenantId(String userId, String tenantId) {
        return deleteByKey("deleteByUserId", params(null, userId, tenantId));
    }

    public List<UserInOrg> getListByOrgId(String orgId, String tenantId) {
        return getList("select", params(orgId, null, tenantId));
    }

    /**
     * Runs exactly the same query as getListByOrgId.
     */
    public List<UserInOrg> getListByOrgIdTenantId(String orgId, String tenantId) {
        return getList("select", params(orgId, null, tenantId));
    }

    public List<UserInOrg> getListByUserIdTenantId(String userId, String tenantId) {
        return getList("select", params(null, userId, tenantId));
    }

    public UserInOrg getModelByOrgIdUserId(String orgId, String userId, String tenantId) {
        return getUnique("select", params(orgId, userId, tenantId));
    }

    public boolean isExistMasterOrgByUserId(String userId, String tenantId) {
        Map<String, Object> ht = params(null, userId, tenantId);
        // Adds isMaster as the integer 1, a different key from the master flag that the update
        // methods send.
        ht.put("isMaster", 1);
        return !getList("select", ht).isEmpty();
    }

    public boolean isExistOrgIdUserId(String orgId, String userId, String tenantId) {
        return !getList("select", params(orgId, userId, tenantId)).isEmpty();
    }

    /**
     * Returns true when the updateMaster statement changed at least one row; master is set to true
     * here.
     */
    public boolean updateMasterByOrgIdUserId(String orgId, String userId, String tenantId) {
        Map<String, Object> ht = params(orgId, userId, tenantId);
        ht.put("master", true);
        return updateByKey("updateMaster", ht) > 0;
    }

    /**
     * Uses the same statement and keys as updateMasterByOrgIdUserId, but with master set to false.
     */
    public boolean updateUnMasterByUserIdNotOrgId(String orgId, String userId, String tenantId) {
        Map<String, Object> ht = params(orgId, userId, tenantId);
        ht.put("master", false);
        return updateByKey("updateMaster", ht) > 0;
    }

    public List<UserInOrg> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_UserInOrg", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, UserInOrg.class);
    }

    @Override
    public String getNamespace() {
        return UserInOrg.class.getName();
    }
}
