/*
 * Records which users hold which positions in a tenant. Most reads go through the getListJoin
 * statement, with params filling postCode, userId and tenantId and leaving unused keys null. The
 * paged query joins users, positions and organizations itself. The update methods set or clear the
 * master flag for one user and post code and report whether any row changed.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IUserInPositionService;
import com.mibenex.system.admin.impl.model.UserInPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("userInPositionService")
public class UserInPositionService extends MyBatisImpl<String, UserInPosition> implements IUserInPositionService {

    /**
     * Builds a fresh map each time with all three keys present; null values stand for filters a
     * caller leaves out.
     */
    private static Map<String, Object> params(String postCode, String userId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("postCode", postCode);
        ht.put("userId", userId);
        ht.put("tenantId", tenantId);
        return ht;
    }

    public int deleteListByUserId(String userId, String tenantId) {
        return deleteByKey("deleteByUserId", params(null, userId, tenantId));
    }

    public List<UserInPosition> getAllByTenantId(String tenantId) {
        return getList("getListJoin", params(null, null, tenantId));
    }

    public List<UserInPosition> getListByOrgIdUserId(String orgId, String userId, String tenantId) {
        Map<String, Object> ht = params(null, userId, tenantId);
        // Adds orgId alongside the three standard keys before the getListJoin query.
        ht.put("orgId", orgId);
        return getList("getListJoin", ht);
    }

    public List<UserInPosition> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Left joins keep a link row even when its user, position or organization is missing,
        // leaving those columns null. Positions match on PostCode and tenant, and the organization
        // is reached through the position's OrgId.
        String tables = "sys_UserInPosition up LEFT JOIN sys_Users u ON up.UserId = u.UserId"
                + " LEFT JOIN sys_Position p ON up.PostCode = p.PostCode AND up.TenantId = p.TenantId"
                + " LEFT JOIN sys_Organizations o ON p.OrgId = o.OrgId AND p.TenantId = o.TenantId";
        String fields = "up.Id, up.UserId, up.PostCode, up.IsMaster, up.TenantId, up.CreatedTime, u.RealName, u.UserName, p.PostName, p.OrgId, o.OrgName";
        return MapperDbHelper.getListByProPageQuery(tables, fields, "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, UserInPosition.class);
    }

    public List<UserInPosition> getListByPostCode(String postCode, String tenantId) {
        return getList("getListJoin", params(postCode, null, tenantId));
    }

    public List<UserInPosition> getListByUserId(String userId, String tenantId) {
        return getList("getListJoin", params(null, userId, tenantId));
    }

    /**
     * Calls getListJoin keyed only by id, with no tenant filter, and expects a single row.
     */
    public UserInPosition getModelInfoById(String id) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("id", id);
        return getUnique("getListJoin", ht);
    }

    public boolean isExisUserByPostCode(String postCode, String tenantId) {
        // Uses the plain select statement rather than getListJoin; any row for the post code
        // counts.
        return !getList("select", params(postCode, null, tenantId)).isEmpty();
    }

    public boolean updateMasterByPostCodeUserId(String postCode, String userId, String tenantId) {
        Map<String, Object> ht = params(postCode, userId, tenantId);
        ht.put("master", true);
        // Returns true when updateMaster changed at least one row.
        return updateByKey("updateMaster", ht) > 0;
    }

    public boolean updateUnMasterByPostCodeUserId(String postCode, String userId, String tenantId) {
        Map<String, Object> ht = params(postCode, userId, tenantId);
        ht.put("master", false);
        return updateByKey("updateMaster", ht) > 0;
    }

    @Override
    public String getNamespace() {
        return UserInPosition.class.getName();
    }
}
