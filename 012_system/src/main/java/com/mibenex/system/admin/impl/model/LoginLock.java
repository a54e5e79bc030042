/*
 * Persistent model of an account lock that extends BaseModel: id, account, lock and deadline
 * times, reason, status code and tenant.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A lock on an account (table sys_LoginLock): status 1 locks it until deadlineTime, status 2 releases it.
 */
public class LoginLock extends BaseModel<LoginLock> {
    private String id;
    private String account;
    /**
     * java.util.Date is mutable, and the getters return the stored reference, so changing a
     * returned Date changes this model.
     */
    private Date lockTime;
    private Date deadlineTime;
    private String reasons;
    /**
     * Defaults to 0 when never set, which is neither of the two statuses named in the class
     * comment.
     */
    private int status;
    /**
     * Spelled tenantid, so its bean property is tenantid, not the tenantId used by the service
     * methods.
     */
    private String tenantid;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String value) {
        this.account = value;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public void setLockTime(Date value) {
        this.lockTime = value;
    }

    public Date getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(Date value) {
        this.deadlineTime = value;
    }

    public String getReasons() {
        return reasons;
    }

    public void setReasons(String value) {
        this.reasons = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    public String getTenantid() {
        return tenantid;
    }

    public void setTenantid(String value) {
        this.tenantid = value;
    }
}
