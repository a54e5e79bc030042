/*
 * Plain BaseModel bean for one relation record: Id, title, key, tenant Id, remarks, category code,
 * a what-to-find code and a priority. Each getter and setter only reads or assigns its field, with
 * no checks or conversions.
 */
package com.mibenex.process.org.api.strategy.models;

import com.mibenex.orm.mapper.BaseModel;

public class Relation extends BaseModel<Relation> {
    /**
     * 公式Id标识
     */
    private String id;

    /**
     * 公式名称
     */
    private String relationTitle;

    /**
     * 公式key
     */
    private String relationKey;

    /**
     * 租户Id
     */
    private String tenantid;

    /**
     * 描述
     */
    private String remarks;

    /**
     * 分类编码
     */
    private String categoryCode;

    /**
     * 搜索什么(0:本人1：部门负责人)
     */
    private String lostedWhatToFind;

    /**
     * 优先级(1:正常,50:高优先,100:最高优先)
     */
    private String relationPriority;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setRelationTitle(String relationTitle) {
        this.relationTitle = relationTitle;
    }

    public String getRelationTitle() {
        return relationTitle;
    }

    public void setRelationKey(String relationKey) {
        this.relationKey = relationKey;
    }

    public String getRelationKey() {
        return relationKey;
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

    /**
     * Priority is kept as a String, so the listed values compare as text if sorted directly: "100"
     * sorts before "50", which sorts before "1" only because of the first character.
     */
    public String getRelationPriority() {
        return relationPriority;
    }

    public void setRelationPriority(String relationPriority) {
        this.relationPriority = relationPriority;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * Also a String, and the setter accepts any value, not only the codes given in the field's
     * comment.
     */
    public String getLostedWhatToFind() {
        return lostedWhatToFind;
    }

    public void setLostedWhatToFind(String lostedWhatToFind) {
        this.lostedWhatToFind = lostedWhatToFind;
    }
}
