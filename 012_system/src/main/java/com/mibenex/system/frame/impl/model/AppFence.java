/*
 * Mutable record for one fence row, with a key, display data, the portal type, an enabled flag, an
 * order, the tenant and a creation time.
 */
package com.mibenex.system.frame.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A business fence (table mibenex_sys_app_fence): a block that portals of its portalType can place.
 */
public class AppFence extends BaseModel<AppFence> {
    private String id;
    private String fenceKey;
    private String fenceName;
    private String fenceType;
    private String portalType;
    /**
     * A primitive boolean, so an unset fence is disabled. The accessors getIsEnabled and
     * setIsEnabled make the bean property name isEnabled.
     */
    private boolean isEnabled;
    /**
     * An Integer, so a fence may have no order at all, unlike the enabled flag, which always has a
     * value.
     */
    private Integer orderNo;
    private String tenantId;
    /**
     * A java.util.Date, so the time of day is kept along with the date.
     */
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getFenceKey() {
        return fenceKey;
    }

    public void setFenceKey(String value) {
        this.fenceKey = value;
    }

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String value) {
        this.fenceName = value;
    }

    public String getFenceType() {
        return fenceType;
    }

    public void setFenceType(String value) {
        this.fenceType = value;
    }

    public String getPortalType() {
        return portalType;
    }

    public void setPortalType(String value) {
        this.portalType = value;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean value) {
        this.isEnabled = value;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer value) {
        this.orderNo = value;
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
}
