/*
 * Holds one assignment of a role to a user: the two ids, the tenant and audit data, plus four
 * display fields copied from the role and user. Every accessor stores and returns values
 * unchanged.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A user's role (table sys_UserInRole). roleName, roleCode, userName and realName are read from the joined tables.
 */
public class UserInRole extends BaseModel<UserInRole> {
    private String id;
    private String userId;
    /**
     * This links to the role by id only. roleName and roleCode below are not looked up from it.
     */
    private String roleId;
    private String tenantId;
    private String creator;
    /**
     * The getter returns the stored Date object itself, not a copy.
     */
    private Date createdTime;
    /**
     * This field, roleCode, userName and realName have no link to roleId or userId in this class,
     * so they stay null unless set.
     */
    private String roleName;
    private String roleCode;
    private String userName;
    private String realName;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String value) {
        this.roleId = value;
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
}
