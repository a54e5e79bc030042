/*
 * Reads, checks and deletes roles within a tenant and draws them as a JSON tree, optionally
 * limited to one role type. getAllByTenantId supplies the rows in SortOrder then RoleName order,
 * and getJsonNodes filters them in memory before TreeNodeHelper builds the tree. Lookups by role
 * id or name call getUnique on the select statement; existence checks use the same statement and
 * test for a non-empty list.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IRolesService;
import com.mibenex.system.admin.impl.model.Roles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("rolesService")
public class RolesService extends MyBatisImpl<String, Roles> implements IRolesService {

    public List<Roles> getAllByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        ht.put("orderBy", "SortOrder, RoleName");
        return getList("select", ht);
    }

    public int deleteByRoleId(String roleId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleId", roleId);
        ht.put("tenantId", tenantId);
        return deleteByKey("deleteByRoleId", ht);
    }

    public int deleteByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        return deleteByKey("deleteByTenantId", ht);
    }

    public String getJsonNodes(String tenantId, boolean needRoot) {
        // An empty roleType turns the type filter off, so every role is included.
        return getJsonNodes(tenantId, "", needRoot);
    }

    /**
     * needRoot adds a synthetic node with id Root and an empty parent before the role nodes.
     */
    public String getJsonNodes(String tenantId, String roleType, boolean needRoot) {
        List<TreeNode> list = new ArrayList<>();
        if (needRoot) {
            list.add(new TreeNode("Root", "", "角色", "false", "open", 0, "{}"));
        }
        for (Roles role : getAllByTenantId(tenantId)) {
            // Type matching ignores case, so roleType admin keeps a role of type ADMIN. Whenever a
            // filter is set, a role with a null type is dropped.
            if (StringUtil.isNotEmpty(roleType) && !roleType.equalsIgnoreCase(role.getRoleType())) {
                continue;
            }
            // A null SortOrder becomes 0 so unboxing cannot throw.
            int orderNo = role.getSortOrder() == null ? 0 : role.getSortOrder();
            list.add(new TreeNode(role.getRoleId(), role.getParentId(), role.getRoleName(), "false", "open", orderNo, JsonHelper.objectToJSON(role)));
        }
        return new TreeNodeHelper().generateTreeRoot(list).toJsonTreeString(true);
    }

    public Roles getModelByRoleId(String roleId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleId", roleId);
        ht.put("tenantId", tenantId);
        return getUnique("select", ht);
    }

    public Roles getModelByRoleName(String tenantId, String roleName) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleName", roleName);
        ht.put("tenantId", tenantId);
        return getUnique("select", ht);
    }

    /**
     * Gives the same result as getModelByRoleId, with the same argument order.
     */
    public Roles getModelByTenantIdId(String roleId, String tenantId) {
        return getModelByRoleId(roleId, tenantId);
    }

    /**
     * Filters on roleCode in the tenant; any match counts.
     */
    public boolean isExistRoleCode(String tenantId, String roleCode) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleCode", roleCode);
        ht.put("tenantId", tenantId);
        return !getList("select", ht).isEmpty();
    }

    public boolean isExistRoleName(String tenantId, String roleName) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleName", roleName);
        ht.put("tenantId", tenantId);
        return !getList("select", ht).isEmpty();
    }

    public List<Roles> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_Roless", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Roles.class);
    }

    @Override
    public String getNamespace() {
        return Roles.class.getName();
    }
}
