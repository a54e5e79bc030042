/*
 * Holds one grant of a resource to a role as private fields with plain getters and setters. Both
 * ids are kept together with copies of the role and resource names.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A role's grant of a resource (table sys_RoleInResource); rresType tells kinds of grant apart ("" for menus).
 */
public class RoleInResource extends BaseModel<RoleInResource> {
    private String roleId;
    /**
     * Like resourceName, this is a separate copy of the name. Nothing here updates it when the
     * role itself is renamed.
     */
    private String roleName;
    private String resourceId;
    private String resourceName;
    /**
     * An empty string and null are different values to String.equals, so code that tests this
     * field against "" does not match an unset field.
     */
    private String rresType;
    private String tenantId;
    private String creator;
    private Date createdTime;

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

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String value) {
        this.resourceId = value;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String value) {
        this.resourceName = value;
    }

    public String getRresType() {
        return rresType;
    }

    public void setRresType(String value) {
        this.rresType = value;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String value) {
        this.tenantId = value;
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

    /**
     * This field is declared after the others. Its accessors are spelled getID and setID, so the
     * JavaBeans property they form is ID, not id as in the other models.
     */
    private String id;

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }
}
