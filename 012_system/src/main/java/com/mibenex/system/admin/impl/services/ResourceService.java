/*
 * Manages menu resources for a tenant: recursive deletes, per-user menu JSON, tree JSON with
 * checked marks, and lookups by role, user, ids or resource id. getCurrentUserSystemMenuJson loads
 * enabled, visible resources once and, unless the user is an admin, narrows them to the ids
 * granted by getListByUserId. getMenuArray then nests them in memory by parent id. getJsonNodes
 * and getJsonNodesAndCheckedTargetResource share getJsonTree and differ only in the root and
 * checked flags.
 */
package com.mibenex.system.admin.impl.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.model.Resource;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service("resourceService")
public class ResourceService extends MyBatisImpl<String, Resource> implements IResourceService {

    /**
     * Loads the row by primary id, recurses over children matched on resourceId and tenant, and
     * then deletes the row itself. Only deletes that return true are counted. A missing id yields
     * 0; a resource with two leaf children yields 3 when every delete succeeds.
     */
    public int deleteAndSubs(String id) {
        Resource resource = getModel(id);
        if (resource == null) {
            return 0;
        }
        int n = 0;
        for (Resource child : getChildren(resource.getResourceId(), resource.getTenantId())) {
            n += deleteAndSubs(child.getId());
        }
        return delete(id) ? n + 1 : n;
    }

    private List<Resource> getChildren(String parentId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("parentId", parentId);
        ht.put("tenantId", tenantId);
        return getList("select", ht);
    }

    public int deleteByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        return deleteByKey("deleteByTenantId", ht);
    }

    public String getCurrentUserSystemMenuJson(String menuId, String tenantId, String userId, boolean isAdmin, boolean isMain) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        ht.put("enabled", true);
        ht.put("visible", true);
        ht.put("orderBy", "OrderNo, ResourceId");
        List<Resource> list = getList("select", ht);
        // Stays null for admins, which getMenuArray reads as no permission filter. Otherwise a
        // HashSet of granted resourceIds gives constant-time lookups.
        Set<String> granted = null;
        if (!isAdmin) {
            granted = new HashSet<>(CollectionUtil.listT2ListString(getListByUserId(tenantId, userId), "resourceId"));
        }
        // An empty menuId starts from the top level, whose items have parent id Root.
        String parentId = StringUtil.isEmpty(menuId) ? "Root" : menuId;
        // When isMain is true, only the first level is returned; when false, every level is nested
        // under children.
        return getMenuArray(list, granted, parentId, !isMain).toJSONString();
    }

    /**
     * Keeps resources whose parentId equals parentId ignoring case and, when granted is set, whose
     * resourceId is in it. Recursion starts only from emitted items, so a granted child under an
     * ungranted parent never appears, and a null parentId never matches. Each level rescans the
     * whole list.
     */
    private JSONArray getMenuArray(List<Resource> list, Set<String> granted, String parentId, boolean withChildren) {
        JSONArray array = new JSONArray();
        for (Resource r : list) {
            if (!parentId.equalsIgnoreCase(r.getParentId()) || (granted != null && !granted.contains(r.getResourceId()))) {
                continue;
            }
            JSONObject menu = JsonHelper.objectToJSONObject(r);
            if (withChildren) {
                menu.put("children", getMenuArray(list, granted, r.getResourceId(), true));
            }
            array.add(menu);
        }
        return array;
    }

    public String getJsonNodes(String tenantId, boolean needRoot) {
        return getJsonTree(tenantId, needRoot, null);
    }

    public String getJsonNodesAndCheckedTargetResource(String tenantId, List<String> checkedResourceIds) {
        return getJsonTree(tenantId, true, checkedResourceIds);
    }

    private String getJsonTree(String tenantId, boolean needRoot, List<String> checkedResourceIds) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        ht.put("orderBy", "OrderNo, ResourceId");
        List<TreeNode> list = new ArrayList<>();
        if (needRoot) {
            list.add(new TreeNode("Root", "", "系统菜单", "false", "open", 0, "{}"));
        }
        for (Resource r : getList("select", ht)) {
            // The checked state is passed as the fourth TreeNode argument, as the text true or
            // false. A null list leaves every node unchecked.
            boolean checked = checkedResourceIds != null && checkedResourceIds.contains(r.getResourceId());
            // A null OrderNo becomes 0 so unboxing cannot throw.
            int orderNo = r.getOrderNo() == null ? 0 : r.getOrderNo();
            list.add(new TreeNode(r.getResourceId(), r.getParentId(), r.getName(), String.valueOf(checked), "open", orderNo, JsonHelper.objectToJSON(r)));
        }
        return new TreeNodeHelper().generateTreeRoot(list).toJsonTreeString(true);
    }

    public List<Resource> getListByInIds(String ids) {
        List<String> list = CollectionUtil.stringToIList(ids);
        // When ids yields no entries, no query runs and a fresh empty list is returned.
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        return getList("getListByInIds", list);
    }

    public List<Resource> getListByRoleId(String roleId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("roleId", roleId);
        return getList("getListByRoleId", ht);
    }

    public List<Resource> getListByTenantId(String tenantId, int enabled, int isTenantMust) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        // Only 1 means enabled; any other value is sent as false. isTenantMust is passed through
        // unchanged.
        ht.put("enabled", enabled == 1);
        ht.put("isTenantMust", isTenantMust);
        ht.put("orderBy", "OrderNo, ResourceId");
        return getList("select", ht);
    }

    public List<Resource> getListByUserId(String tenantId, String userId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        ht.put("userId", userId);
        return getList("getListByUserId", ht);
    }

    public Resource getModelByResourceId(String tenantId, String resourceId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        ht.put("resourceId", resourceId);
        return getUnique("select", ht);
    }

    public boolean isExistResourceId(String resourceId, String tenantId) {
        return getModelByResourceId(tenantId, resourceId) != null;
    }

    public int updateIsActive(String resourceId, boolean enabled) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("resourceId", resourceId);
        ht.put("enabled", enabled);
        // The tenant comes from the current web user rather than from a parameter, so this needs a
        // context where WebHelper can resolve that user.
        ht.put("tenantId", WebHelper.getCurrentUser().getTenantId());
        return updateByKey("updateIsActive", ht);
    }

    public List<Resource> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_Resource", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Resource.class);
    }

    @Override
    public String getNamespace() {
        return Resource.class.getName();
    }
}
