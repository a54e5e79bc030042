/*
 * Plain BaseModel bean for one entry in a relation: the owner it names (Id, title, type, flag), a
 * priority flag, remarks, a parent Id linking it to another entry, a referenced relation key and a
 * tenant Id. Accessors only read or assign their fields.
 */
package com.mibenex.process.org.api.strategy.models;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 使用关系中的用户选择器选中的用户可以通过关系编号在当前表中查到，有了相关节点用户的编号，可以在节点处理的过程中找出所有相关项目中的数据,
 * 再看关系项中增加左侧部门节点的作用是啥？当流程有需要获取关系项中父节点的逻辑时，选中子节点，同时需要获取到父节点的数据
 */
public class RelationItem extends BaseModel<RelationItem> {
    /**
     * 主键
     */
    private String id;

    /**
     * 所有者标题
     */
    private String ownerTitle;

    /**
     * 所有者Id
     */
    private String ownerId;

    /**
     * The boolean getter is named getIsHigherPriority rather than isHigherPriority. Together with
     * the setter, it reads and writes the field declared just below.
     */
    public boolean getIsHigherPriority() {
        return isHigherPriority;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix. The field
     * stays false until this setter is called.
     */
    public void setIsHigherPriority(boolean higherPriority) {
        isHigherPriority = higherPriority;
    }

    /**
     * 是否优先
     */
    private boolean isHigherPriority;

    /**
     * 所有者类型   0:用户，1:角色,2:部门,3:岗位
     */
    private String ownerType;

    /**
     * 所有者标记
     */
    private String ownerFlag = "";

    /**
     * ownerFlag starts as an empty string, unlike the other String fields, which start as null.
     * This getter therefore returns a non-null value unless null is set explicitly.
     */
    public String getOwnerFlag() {
        return ownerFlag;
    }

    public void setOwnerFlag(String ownerFlag) {
        this.ownerFlag = ownerFlag;
    }

    /**
     * 说明
     */
    private String remarks;

    /**
     * 父Id
     */
    private String parentId;

    /**
     * 关联公式key
     */
    private String refRelationKey;

    /**
     * 租户Id
     */
    private String tenantid;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOwnerTitle(String ownerTitle) {
        this.ownerTitle = ownerTitle;
    }

    public String getOwnerTitle() {
        return ownerTitle;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * The setter stores any String, and nothing here restricts it to the owner type codes listed
     * on the field.
     */
    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setRefRelationKey(String refRelationKey) {
        this.refRelationKey = refRelationKey;
    }

    public String getRefRelationKey() {
        return refRelationKey;
    }

    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }

    public String getTenantid() {
        return tenantid;
    }
}
