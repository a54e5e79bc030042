/*
 * Holds one application's data as nine private fields, each reached only through its own getter
 * and setter. No accessor validates, converts or fills in defaults, so null and empty strings pass
 * straight through. The class names itself as BaseModel's type argument.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 应用门户中的应用（表 mibenex_sys_application）
 */
public class Application extends BaseModel<Application> {
    private String applicationId;
    private String applicationName;
    /**
     * Plain string; nothing here checks that it matches any ApplicationGroup's groupKey.
     */
    private String applicationGroupKey;
    private String remarks;
    /**
     * Primitive boolean, so an object that was never set reads false, the same as an explicit
     * false; isMobile behaves the same way.
     */
    private boolean isEnabled;
    private boolean isMobile;
    /**
     * An unset orderNo reads as 0.
     */
    private int orderNo;
    private String creatorId;
    private String tenantId;

    public String getApplicationId() { return applicationId; }
    public void setApplicationId(String value) { this.applicationId = value; }
    public String getApplicationName() { return applicationName; }
    public void setApplicationName(String value) { this.applicationName = value; }
    public String getApplicationGroupKey() { return applicationGroupKey; }
    public void setApplicationGroupKey(String value) { this.applicationGroupKey = value; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String value) { this.remarks = value; }
    /**
     * The getter uses the getIsX form, so bean-style property lookups see a property named
     * isEnabled.
     */
    public boolean getIsEnabled() { return isEnabled; }
    public void setIsEnabled(boolean value) { this.isEnabled = value; }
    public boolean getIsMobile() { return isMobile; }
    public void setIsMobile(boolean value) { this.isMobile = value; }
    public int getOrderNo() { return orderNo; }
    public void setOrderNo(int value) { this.orderNo = value; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String value) { this.creatorId = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
