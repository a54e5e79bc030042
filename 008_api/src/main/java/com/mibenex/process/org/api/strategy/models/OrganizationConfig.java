/*
 * Holds one organization configuration entry as a plain BaseModel bean: a field code with its name
 * and type, a target code, a parent Id and a creation time. Every accessor is final, so a subclass
 * cannot override any of them.
 */
package com.mibenex.process.org.api.strategy.models;

import com.mibenex.orm.mapper.BaseModel;

public class OrganizationConfig extends BaseModel<OrganizationConfig> {
    private String id;

    public final String getId() {
        return id;
    }

    public final void setId(String value) {
        this.id = value;
    }

    private String fieldCode;

    public final String getFieldCode() {
        return fieldCode;
    }

    public final void setFieldCode(String value) {
        this.fieldCode = value;
    }

    private String targetFileCode;

    public final String getTargetFileCode() {
        return targetFileCode;
    }

    public final void setTargetFileCode(String value) {
        this.targetFileCode = value;
    }

    private String fieldName;

    public final String getFieldName() {
        return fieldName;
    }

    public final void setFieldName(String value) {
        this.fieldName = value;
    }

    private String fieldType;

    public final String getFieldType() {
        return fieldType;
    }

    public final void setFieldType(String value) {
        this.fieldType = value;
    }

    private String parentId;

    public final String getParentId() {
        return parentId;
    }

    public final void setParentId(String value) {
        this.parentId = value;
    }

    /**
     * Starts at the epoch, new Date(0), rather than null, so reading it before any setter call
     * still gives a non-null Date.
     */
    private java.util.Date createdTime = new java.util.Date(0);

    public final java.util.Date getCreatedTime() {
        return createdTime;
    }

    /**
     * Stores whatever it is given, including null, which then replaces the epoch default.
     */
    public final void setCreatedTime(java.util.Date value) {
        this.createdTime = value;
    }

}
