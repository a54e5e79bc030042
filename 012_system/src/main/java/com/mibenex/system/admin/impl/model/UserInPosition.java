/*
 * Holds one assignment of a user to a post. It has its own columns plus five display fields that
 * only a read joining other tables can fill. Every accessor stores and returns values unchanged.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A user's post (table sys_UserInPosition). realName, userName, postName, orgId and orgName come from the joined tables.
 */
public class UserInPosition extends BaseModel<UserInPosition> {
    private String id;
    private String userId;
    /**
     * The post is referred to by its code, not by an id.
     */
    private String postCode;
    /**
     * This is a primitive boolean, so it is false until it is set. UserInOrg marks the same idea
     * with an int.
     */
    private boolean isMaster;
    private String tenantId;
    /**
     * The getter returns the stored Date object itself.
     */
    private Date createdTime;
    private String realName;
    private String userName;
    private String postName;
    /**
     * Nothing here derives this field or orgName from postCode, so both stay null unless they are
     * set.
     */
    private String orgId;
    private String orgName;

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

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String value) {
        this.postCode = value;
    }

    public boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean value) {
        this.isMaster = value;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String value) {
        this.tenantId = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String value) {
        this.realName = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String value) {
        this.postName = value;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String value) {
        this.orgId = value;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String value) {
        this.orgName = value;
    }
}
