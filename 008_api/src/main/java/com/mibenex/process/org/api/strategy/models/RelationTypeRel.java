/*
 * Plain BaseModel bean that links a relation type code to a relation item Id within a tenant, with
 * remarks. It also carries typeCode and typeTitle, which have no comments and are set separately
 * from relTypeCode.
 */
package com.mibenex.process.org.api.strategy.models;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 关系类型与父节点关联
 */
public class RelationTypeRel extends BaseModel<RelationTypeRel> {
    /**
     * 主键
     */
    private String id;

    /**
     * 关系类型编码
     */
    private String relTypeCode;

    /**
     * 关系项Id
     */
    private String relItemId;

    /**
     * 租户Id
     */
    private String tenantid;

    /**
     * 说明
     */
    private String remarks;

    /**
     * Nothing in this class keeps typeCode equal to relTypeCode. Each has its own setter and must
     * be filled separately.
     */
    private String typeCode;
    private String typeTitle;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setRelTypeCode(String relTypeCode) {
        this.relTypeCode = relTypeCode;
    }

    public String getRelTypeCode() {
        return relTypeCode;
    }

    /**
     * Holds a single item Id, so each link row pairs one type code with one relation item.
     */
    public void setRelItemId(String relItemId) {
        this.relItemId = relItemId;
    }

    public String getRelItemId() {
        return relItemId;
    }

    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }

    public String getTenantid() {
        return tenantid;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }
}
