/*
 * Stores the links between users and roles in a tenant. params always fills roleId, userId and
 * tenantId, with null where a key is unused. Reads go through getListJoin, while deletes go
 * through deleteByTenantId or deleteByUserId.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.model.UserInRole;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("userInRoleService")
public class UserInRoleService extends MyBatisImpl<String, UserInRole> implements IUserInRoleService {

    private static Map<String, Object> params(String roleId, String userId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleId", roleId);
        ht.put("userId", userId);
        ht.put("tenantId", tenantId);
        return ht;
    }

    public int deleteByTenantId(String tenantId) {
        return deleteByKey("deleteByTenantId", params(null, null, tenantId));
    }

    public int deleteListByUserId(String userId, String tenantId) {
        // roleId is null here, so the delete is keyed by user and tenant.
        return deleteByKey("deleteByUserId", params(null, userId, tenantId));
    }

    public List<UserInRole> getAllByTenantId(String tenantId) {
        return getList("getListJoin", params(null, null, tenantId));
    }

    public List<UserInRole> getListByRoleId(String roleId, String tenantId) {
        return getList("getListJoin", params(roleId, null, tenantId));
    }

    public List<UserInRole> getListByUserId(String userId, String tenantId) {
        return getList("getListJoin", params(null, userId, tenantId));
    }

    public List<UserInRole> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Pages over the link table alone, with no join, unlike the getListJoin reads.
        return MapperDbHelper.getListByProPageQuery("sys_UserInRole", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, UserInRole.class);
    }

    @Override
    public String getNamespace() {
        return UserInRole.class.getName();
    }
}
