/*
 * Holds one item as nine fields behind plain getters and setters that neither validate nor convert
 * values. Its place in a tree exists only as the parentId string; the class keeps no child list
 * and builds no structure itself.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 应用下的功能项，按 parentId 成树（表 mibenex_sys_application_item）
 */
public class ApplicationItem extends BaseModel<ApplicationItem> {
    private String itemId;
    private String itemKey;
    private String itemName;
    /**
     * Stored exactly as passed, null included; setting it does not look up the parent item.
     */
    private String parentId;
    /**
     * A plain id string; setting it neither loads nor checks the referenced Application.
     */
    private String refApplicationId;
    private String itemBusinessType;
    /**
     * Primitive fields: isEnabled starts false and orderNo starts at 0 until they are set.
     */
    private boolean isEnabled;
    private int orderNo;
    private String tenantId;

    public String getItemId() { return itemId; }
    public void setItemId(String value) { this.itemId = value; }
    public String getItemKey() { return itemKey; }
    public void setItemKey(String value) { this.itemKey = value; }
    public String getItemName() { return itemName; }
    public void setItemName(String value) { this.itemName = value; }
    public String getParentId() { return parentId; }
    public void setParentId(String value) { this.parentId = value; }
    public String getRefApplicationId() { return refApplicationId; }
    public void setRefApplicationId(String value) { this.refApplicationId = value; }
    public String getItemBusinessType() { return itemBusinessType; }
    public void setItemBusinessType(String value) { this.itemBusinessType = value; }
    public boolean getIsEnabled() { return isEnabled; }
    public void setIsEnabled(boolean value) { this.isEnabled = value; }
    public int getOrderNo() { return orderNo; }
    public void setOrderNo(int value) { this.orderNo = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
