/*
 * Holds one node of a tree of data-dictionary categories as a mapped model extending BaseModel,
 * with plain getters and setters over private fields. A node links to its parent through parentId
 * and carries an int sort value in orderNo. Tenant access under the lowercase-id spelling goes
 * through the inherited tenant accessors.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 数据字典分类（树）
 */
public class DataDictType extends BaseModel<DataDictType> {
    private String id;
    /**
     * The node stores no list of children; this parent link is the only tree structure the class
     * holds.
     */
    private String parentId;
    private String typeName;
    /**
     * A primitive int, so an order that was never set reads as 0, not null.
     */
    private int orderNo;
    private String remark;
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String value) {
        this.parentId = value;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String value) {
        this.typeName = value;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int value) {
        this.orderNo = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }

    /**
     * 租户ID：调用方以 getTenantid 读取，与 getTenantId 同一个值
     */
    public String getTenantid() {
        return getTenantId();
    }

    /**
     * Delegates to the inherited setter, and no field of its own backs this spelling.
     */
    public void setTenantid(String value) {
        setTenantId(value);
    }
}
