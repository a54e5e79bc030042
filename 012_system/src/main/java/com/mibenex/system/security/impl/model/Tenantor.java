/*
 * Carries one tenant row as a mutable bean on top of BaseModel. Values go in and out only through
 * getter and setter pairs, and the class adds no validation, no defaults beyond Java's own, and no
 * logic.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 租户：表的列为下划线命名（tenant_code 等）
 */
public class Tenantor extends BaseModel<Tenantor> {
    private String id;
    private String tenantCode;
    private String tenantName;
    private String tenantAliasName;
    private String companyName;
    /**
     * Primitive boolean, so an unset record reads as false rather than null; getIsEnabled and
     * setIsEnabled make the JavaBeans property name isEnabled, not enabled.
     */
    private boolean isEnabled;
    /**
     * Also primitive, so it defaults to false until set.
     */
    private boolean tenantIsInital;
    /**
     * beginTime and endTime are independent; nothing here checks that begin precedes end or that
     * either is set.
     */
    private Date beginTime;
    private Date endTime;
    private String remarks;
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String value) {
        this.tenantCode = value;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String value) {
        this.tenantName = value;
    }

    public String getTenantAliasName() {
        return tenantAliasName;
    }

    public void setTenantAliasName(String value) {
        this.tenantAliasName = value;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String value) {
        this.companyName = value;
    }

    /**
     * Uses a get prefix instead of is, which is what gives the property its isEnabled name under
     * bean introspection.
     */
    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean value) {
        this.isEnabled = value;
    }

    public boolean getTenantIsInital() {
        return tenantIsInital;
    }

    public void setTenantIsInital(boolean value) {
        this.tenantIsInital = value;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date value) {
        this.beginTime = value;
    }

    /**
     * Returns the stored Date object itself rather than a copy, as do the other Date getters.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date value) {
        this.endTime = value;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String value) {
        this.remarks = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
}
