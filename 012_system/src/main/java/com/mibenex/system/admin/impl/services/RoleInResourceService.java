/*
 * Keeps the links between roles and resources within a tenant. Reads go through
 * getListByRoleIdRresType, with getListByRoleId passing a null rresType, and the two string
 * getters flatten those rows into their resourceId values. Deletes go through the deleteByRoleId
 * statement with whichever of roleId and resourceId is given.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IRoleInResourceService;
import com.mibenex.system.admin.impl.model.RoleInResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("roleInResourceService")
public class RoleInResourceService extends MyBatisImpl<String, RoleInResource> implements IRoleInResourceService {

    /**
     * Overloads the inherited delete. All three keys are put even when null, so the statement
     * receives a null resourceId when called from deleteByRoleIdList.
     */
    public int delete(String roleId, String resourceId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleId", roleId);
        ht.put("resourceId", resourceId);
        ht.put("tenantId", tenantId);
        return deleteByKey("deleteByRoleId", ht);
    }

    public int deleteByRoleIdList(String roleId, String tenantId) {
        // Leaves resourceId null so that the delete is driven by role and tenant alone.
        return delete(roleId, null, tenantId);
    }

    public int deleteByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        return deleteByKey("deleteByTenantId", ht);
    }

    public List<RoleInResource> getListByRoleId(String roleId, String tenantId) {
        return getListByRoleIdRresType(roleId, null, tenantId);
    }

    public List<RoleInResource> getListByRoleIdRresType(String roleId, String rresType, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleId", roleId);
        // rresType may be null, which is what getListByRoleId passes.
        ht.put("rresType", rresType);
        ht.put("tenantId", tenantId);
        return getList("select", ht);
    }

    public String getRoleInResource(String roleId, String tenantId) {
        // Collapses the resourceId values of the role's rows into one string through
        // CollectionUtil.listT2String.
        return CollectionUtil.listT2String(getListByRoleId(roleId, tenantId), "resourceId");
    }

    public String getRoleInResourceByRresType(String roleId, String rresType, String tenantId) {
        return CollectionUtil.listT2String(getListByRoleIdRresType(roleId, rresType, tenantId), "resourceId");
    }

    public List<RoleInResource> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_RoleInResource", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, RoleInResource.class);
    }

    @Override
    public String getNamespace() {
        return RoleInResource.class.getName();
    }
}
