package com.mibenex.system.admin.impl.api;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.Resource;

import java.util.List;

public interface IResourceService extends IMyBatis<String, Resource> {
    /** Deletes the resource (by its id) and every resource below it. */
    int deleteAndSubs(String id);

    int deleteByTenantId(String tenantId);

    /**
     * The enabled, visible menus the user may see (all of them for an admin) as a JSON array: when isMain, the
     * direct children of menuId (of "Root" when empty); otherwise the whole tree below it.
     */
    String getCurrentUserSystemMenuJson(String menuId, String tenantId, String userId, boolean isAdmin, boolean isMain);

    String getJsonNodes(String tenantId, boolean needRoot);

    /** The tenant's resources as a JSON tree with the given resource ids checked. */
    String getJsonNodesAndCheckedTargetResource(String tenantId, List<String> checkedResourceIds);

    /** The resources whose id is in the comma separated list. */
    List<Resource> getListByInIds(String ids);

    List<Resource> getListByRoleId(String roleId);

    /** The tenant's resources with this enabled flag and isTenantMust value. */
    List<Resource> getListByTenantId(String tenantId, int enabled, int isTenantMust);

    /** The resources that the user's roles grant. */
    List<Resource> getListByUserId(String tenantId, String userId);

    Resource getModelByResourceId(String tenantId, String resourceId);

    boolean isExistResourceId(String resourceId, String tenantId);

    int updateIsActive(String resourceId, boolean enabled);
}
