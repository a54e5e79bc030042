package com.mibenex.process.org.api.strategy.models;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 关系类型（汇报关系的标签等）
 */
public class RelationType extends BaseModel<RelationType> {
    /**
     * 主键
     */
    private String id;

    /**
     * 类型编码
     */
    private String typeCode;

    /**
     * 类型名称
     */
    private String typeTitle;

    /**
     * 信息类型
     */
    private String infoType;

    /**
     * 租户Id
     */
    private String tenantid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getTenantid() {
        return tenantid;
    }

    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }
}
