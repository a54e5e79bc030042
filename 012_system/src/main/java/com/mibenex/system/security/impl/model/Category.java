/*
 * Holds one category as eleven fields with plain accessors that store and return values unchanged.
 * Its tree position and group membership exist only as the parentId and groupKey strings; the
 * class keeps no children and checks no references.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 分组（groupKey）内的分类，按 parentId 指向上级的 categoryCode 成树（表 mibenex_sys_category）
 */
public class Category extends BaseModel<Category> {
    private String id;
    private String groupKey;
    /**
     * Separate from id; neither is derived from the other, so a caller sets each on its own.
     */
    private String categoryCode;
    private String categoryName;
    private String parentId;
    /**
     * Primitive int, so an unset category reads 0.
     */
    private int orderNo;
    private String creatorId;
    private String creatorRealName;
    private Date createdTime;
    /**
     * No other setter touches updateTime; it changes only through setUpdateTime. As with
     * createdTime, the stored Date instance is returned as it is.
     */
    private Date updateTime;
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getGroupKey() { return groupKey; }
    public void setGroupKey(String value) { this.groupKey = value; }
    public String getCategoryCode() { return categoryCode; }
    public void setCategoryCode(String value) { this.categoryCode = value; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String value) { this.categoryName = value; }
    public String getParentId() { return parentId; }
    public void setParentId(String value) { this.parentId = value; }
    public int getOrderNo() { return orderNo; }
    public void setOrderNo(int value) { this.orderNo = value; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String value) { this.creatorId = value; }
    public String getCreatorRealName() { return creatorRealName; }
    public void setCreatorRealName(String value) { this.creatorRealName = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date value) { this.updateTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
