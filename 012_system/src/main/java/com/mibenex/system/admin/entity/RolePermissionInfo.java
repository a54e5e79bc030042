/*
 * Plain holder for one role's id, name and code and the ids and names of the resources it grants,
 * with only getters and setters.
 */
package com.mibenex.system.admin.entity;


/**
 * A role and the menu resources it grants, for the permission audit.
 */
public class RolePermissionInfo {
    private String roleId;
    private String roleName;
    private String roleCode;
    /**
     * A single String, not a list, so several resources have to fit into one value; this class
     * neither splits nor joins it.
     */
    private String resourceIds;
    private String resourceNames;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String value) {
        this.roleId = value;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String value) {
        this.roleCode = value;
    }

    public String getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(String value) {
        this.resourceIds = value;
    }

    public String getResourceNames() {
        return resourceNames;
    }

    public void setResourceNames(String value) {
        this.resourceNames = value;
    }
}
