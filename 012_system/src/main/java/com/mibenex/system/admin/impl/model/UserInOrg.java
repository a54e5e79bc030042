/*
 * Holds one membership of a user in an organisation as private fields with plain getters and
 * setters.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * A user's membership of an organisation (table sys_UserInOrg); IsMaster 1 marks the user's main one.
 */
public class UserInOrg extends BaseModel<UserInOrg> {
    private String id;
    private String userId;
    private String orgId;
    /**
     * This is a primitive int, so it is 0 until it is set. UserInPosition keeps the same kind of
     * mark as a boolean instead.
     */
    private int isMaster;
    private String tenantId;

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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String value) {
        this.orgId = value;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int value) {
        this.isMaster = value;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String value) {
        this.tenantId = value;
    }
}
