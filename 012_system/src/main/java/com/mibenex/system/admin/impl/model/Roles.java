/*
 * Holds one role record as private fields with plain getters and setters. It covers identity,
 * place in the role tree (parentId, sortOrder), tenant and three timestamps. Every value is stored
 * exactly as passed.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A role (table sys_Roless), a tree by ParentId. An update with no id finds the row by roleId and tenant.
 */
public class Roles extends BaseModel<Roles> {
    /**
     * This is separate from roleId, and the class never sets one from the other.
     */
    private String id;
    private String roleId;
    private String roleCode;
    private String roleName;
    private String roleType;
    /**
     * Nothing here checks that the parent exists or that following parents never leads back to
     * this role.
     */
    private String parentId;
    /**
     * This is an Integer wrapper, so null is a possible value when sorting.
     */
    private Integer sortOrder;
    private String tenantId;
    private String remarks;
    private String creator;
    /**
     * This Date, lastModTime and updateTime are independent fields. No accessor sets one when
     * another changes, and each getter returns the stored object, not a copy.
     */
    private Date createdTime;
    private String lastModifier;
    private Date lastModTime;
    private Date updateTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String value) {
        this.roleId = value;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String value) {
        this.roleCode = value;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String value) {
        this.roleType = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String value) {
        this.parentId = value;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer value) {
        this.sortOrder = value;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String value) {
        this.tenantId = value;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String value) {
        this.remarks = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }

    public String getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(String value) {
        this.lastModifier = value;
    }

    public Date getLastModTime() {
        return lastModTime;
    }

    public void setLastModTime(Date value) {
        this.lastModTime = value;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date value) {
        this.updateTime = value;
    }
}
