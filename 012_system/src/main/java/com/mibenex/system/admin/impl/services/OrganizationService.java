/*
 * Serves tenant-scoped reads and deletes of organization rows, and builds a JSON tree of a
 * tenant's organizations. Each query method fills a fresh map of named parameters and hands it to
 * a statement id, most often select, so the keys present decide which filters apply. getJsonNodes
 * turns the rows from getListByTenantId into TreeNode entries. deleteAndAllSubsOrgByOrgId follows
 * parent links with getChilredDepartmentsByParentId and removes each row through
 * deleteByOrgIdTenantId.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.model.Organization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("organizationService")
public class OrganizationService extends MyBatisImpl<String, Organization> implements IOrganizationService {

    /**
     * Returns direct children only: rows whose parent is parentOrgId in the same tenant, sorted by
     * OrgOrderNo then OrgId so siblings come back in display order.
     */
    public List<Organization> getChilredDepartmentsByParentId(String parentOrgId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("parentOrgId", parentOrgId);
        ht.put("tenantId", tenantId);
        ht.put("orderBy", "OrgOrderNo, OrgId");
        return getList("select", ht);
    }

    public int deleteByOrgIdTenantId(String orgId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("orgId", orgId);
        ht.put("tenantId", tenantId);
        return deleteByKey("deleteByOrgIdTenantId", ht);
    }

    /**
     * Deletes children before their parent, so no row is removed while it still has descendants,
     * and a failure partway leaves a smaller tree rather than orphans. The result sums the counts
     * from deleteByOrgIdTenantId. For example, take A with children B and C, and D under B: D
     * gives 1, B gives 1+1=2, C gives 1, and A gives 3+1=4. Parent links must not form a cycle.
     */
    public int deleteAndAllSubsOrgByOrgId(String tenantId, String orgId) {
        int n = 0;
        for (Organization child : getChilredDepartmentsByParentId(orgId, tenantId)) {
            n += deleteAndAllSubsOrgByOrgId(tenantId, child.getOrgId());
        }
        return n + deleteByOrgIdTenantId(orgId, tenantId);
    }

    public int deleteByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        return deleteByKey("deleteByTenantId", ht);
    }

    /**
     * When needRoot is true, a synthetic node with id Root and an empty parent id goes first. Each
     * organization becomes a node keyed by OrgId and ParentOrgId that carries the whole entity as
     * JSON, and TreeNodeHelper links the list into a tree.
     */
    public String getJsonNodes(boolean needRoot, String tenantId) {
        List<TreeNode> list = new ArrayList<>();
        if (needRoot) {
            TreeNode root = new TreeNode("Root", "", "组织架构", "false", "open", 0, "{}");
            list.add(root);
        }
        for (Organization org : getListByTenantId(tenantId)) {
            // A null OrgOrderNo becomes 0 so unboxing cannot throw.
            int orderNo = org.getOrgOrderNo() == null ? 0 : org.getOrgOrderNo();
            list.add(new TreeNode(org.getOrgId(), org.getParentOrgId(), org.getOrgName(), "false", "open", orderNo, JsonHelper.objectToJSON(org)));
        }
        return new TreeNodeHelper().generateTreeRoot(list).toJsonTreeString(true);
    }

    public List<Organization> getListByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        ht.put("orderBy", "OrgOrderNo, OrgId");
        return getList("select", ht);
    }

    public Organization getModelById(String id) {
        return getModel(id);
    }

    public Organization getModelByOrgId(String tenantId, String orgId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("orgId", orgId);
        ht.put("tenantId", tenantId);
        return getUnique("select", ht);
    }

    /**
     * Uses the same select and keys as getModelByOrgId but only tests whether the list is
     * non-empty.
     */
    public boolean isExistOrgId(String tenantId, String orgId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("orgId", orgId);
        ht.put("tenantId", tenantId);
        return !getList("select", ht).isEmpty();
    }

    public boolean isExistOrgName(String tenantId, String orgName) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("orgName", orgName);
        ht.put("tenantId", tenantId);
        return !getList("select", ht).isEmpty();
    }

    public List<Organization> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_Organizations", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Organization.class);
    }

    /**
     * Gives the entity's fully qualified class name as the mapper namespace for the statement ids
     * used above.
     */
    @Override
    public String getNamespace() {
        return Organization.class.getName();
    }
}
