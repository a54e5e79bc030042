/*
 * Pairs one user id with one role id under a record id of its own. The class has only getters and
 * setters, and BaseModel, parameterised by this class, supplies the rest of its behaviour.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * A user granted a platform-centre role.
 */
public class PCenterUserRole extends BaseModel<PCenterUserRole> {

    private String id;

    private String roleId;

    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
