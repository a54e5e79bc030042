/*
 * Represents one data-service definition as a BaseModel subclass, a bag of private fields with one
 * getter and one setter each and no logic. The value field carries the main content. The
 * parentValue, authorParams, responseParms and configProperty fields hold further settings as
 * strings. The creator, createdTime, lastModifier and lastModTime fields record who created and
 * last changed the row, and when. Nothing here parses or checks any of these strings.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 数据服务：一段绑定参数的SQL，或一个REST地址（Value以http开头）
 */
public class DataService extends BaseModel<DataService> {
    /**
     * The key is a string, and nothing in this class generates it.
     */
    private String id;
    /**
     * A code string kept apart from id and name; the class does not enforce that it is unique.
     */
    private String code;
    private String name;
    /**
     * Kept as raw text with no trimming or prefix check here, so any test on its leading
     * characters happens wherever it is read.
     */
    private String value;
    private String parentValue;
    private String authorParams;
    /**
     * The field is spelled responseParms as it stands, and its getter and setter use the same
     * spelling, so renaming one means renaming all three.
     */
    private String responseParms;
    private String configProperty;
    private String remark;
    private String creator;
    private Date createdTime;
    private String lastModifier;
    private Date lastModTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getParentValue() {
        return parentValue;
    }

    public void setParentValue(String value) {
        this.parentValue = value;
    }

    public String getAuthorParams() {
        return authorParams;
    }

    public void setAuthorParams(String value) {
        this.authorParams = value;
    }

    public String getResponseParms() {
        return responseParms;
    }

    public void setResponseParms(String value) {
        this.responseParms = value;
    }

    public String getConfigProperty() {
        return configProperty;
    }

    public void setConfigProperty(String value) {
        this.configProperty = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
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

    public String getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(String value) {
        this.lastModifier = value;
    }

    public Date getLastModTime() {
        return lastModTime;
    }

    public void setLastModTime(Date value) {
        this.lastModTime = value;
    }
}
