/*
 * Holds one menu resource as private fields with plain getters and setters. It mixes identity and
 * tree links, display data (name, alias, url, menuImg, target, orderNo), switches (visible,
 * enabled, isTenantMust) and audit fields. No accessor converts, defaults or validates a value.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A menu resource (table sys_Resource), a tree by ParentId over ResourceId ("Root" at the top).
 */
public class Resource extends BaseModel<Resource> {
    /**
     * This is separate from resourceId, and the class never sets one from the other.
     */
    private String id;
    private String resourceId;
    /**
     * Nothing here checks that this names an existing resourceId or that the chain of parents ends
     * at the top.
     */
    private String parentId;
    private String name;
    private String alias;
    private String type;
    private String infoType;
    private String url;
    private String menuImg;
    private String target;
    /**
     * This is an Integer wrapper, so an unset order is null. Code that sorts by it has to handle
     * null itself.
     */
    private Integer orderNo;
    /**
     * This is an Integer rather than a boolean, so it can hold any int value or null.
     */
    private Integer multiInfo;
    /**
     * This is a Boolean wrapper, so it has three states: true, false and null (unset). Unboxing
     * null into a boolean throws a NullPointerException. The same applies to enabled.
     */
    private Boolean visible;
    private Boolean enabled;
    /**
     * This is an Integer, not a Boolean, even though its name reads as a flag. Its accessors form
     * a JavaBeans property named isTenantMust.
     */
    private Integer isTenantMust;
    private String businessCode;
    private String tenantId;
    private String remarks;
    private String creator;
    /**
     * The getter returns the stored Date object itself.
     */
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String value) {
        this.resourceId = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String value) {
        this.parentId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String value) {
        this.alias = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String value) {
        this.infoType = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String value) {
        this.menuImg = value;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        this.target = value;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer value) {
        this.orderNo = value;
    }

    public Integer getMultiInfo() {
        return multiInfo;
    }

    public void setMultiInfo(Integer value) {
        this.multiInfo = value;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean value) {
        this.visible = value;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    public Integer getIsTenantMust() {
        return isTenantMust;
    }

    public void setIsTenantMust(Integer value) {
        this.isTenantMust = value;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String value) {
        this.businessCode = value;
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
}
