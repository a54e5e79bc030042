/*
 * Plain holder for one user's id, account name and real name, that user's role ids, names and
 * codes, and the ids and names of the resources those roles grant.
 */
package com.mibenex.system.admin.entity;


/**
 * A user's roles and the menu resources they grant, for the permission audit.
 */
public class UserPermissionInfo {
    private String userId;
    /**
     * A separate field from realName; both are free Strings with no check.
     */
    private String userName;
    private String realName;
    /**
     * The role and resource fields are single Strings. Nothing here splits them or keeps roleIds,
     * roleNames and roleCodes aligned, so whoever fills them must match up their entries.
     */
    private String roleIds;
    private String roleNames;
    private String roleCodes;
    private String resourceIds;
    private String resourceNames;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String value) {
        this.realName = value;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String value) {
        this.roleIds = value;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String value) {
        this.roleNames = value;
    }

    public String getRoleCodes() {
        return roleCodes;
    }

    public void setRoleCodes(String value) {
        this.roleCodes = value;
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
