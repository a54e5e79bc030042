package com.mibenex.system.admin.impl.api;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.Organization;

import java.util.List;

public interface IOrganizationService extends IMyBatis<String, Organization> {
    /** The direct children of an organisation (parentOrgId "Root" for the top ones), in their order. */
    List<Organization> getChilredDepartmentsByParentId(String parentOrgId, String tenantId);

    int deleteByOrgIdTenantId(String orgId, String tenantId);

    /** Deletes the organisation and everything below it. */
    int deleteAndAllSubsOrgByOrgId(String tenantId, String orgId);

    int deleteByTenantId(String tenantId);

    /** The tenant's organisations as a JSON tree, under a "Root" node when needRoot. */
    String getJsonNodes(boolean needRoot, String tenantId);

    List<Organization> getListByTenantId(String tenantId);

    Organization getModelById(String id);

    Organization getModelByOrgId(String tenantId, String orgId);

    boolean isExistOrgId(String tenantId, String orgId);

    boolean isExistOrgName(String tenantId, String orgName);
}
