/*
 * Describes one field definition within a category as a BaseModel subclass with one-line
 * accessors. The categoryCode field groups fields. The fieldName and fieldTitle fields give the
 * field's key and label, dataType gives its type as text, and isEnable is an int flag. The class
 * keeps its own tenantId field with its own accessors.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 通用字段（表 mibenex_sys_generalfield）
 */
public class GeneralField extends BaseModel<GeneralField> {
    private String id;
    private String categoryCode;
    private String fieldName;
    private String fieldTitle;
    private String dataType;
    /**
     * The enable flag is an int, not a boolean, so it defaults to 0 and can hold values other than
     * 0 and 1; the class does not limit them.
     */
    private int isEnable;
    private Date createdTime;
    private Date lastModifyTime;
    /**
     * Declared here with its own getTenantId and setTenantId, so tenant reads and writes on this
     * type go to this field.
     */
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getCategoryCode() { return categoryCode; }
    public void setCategoryCode(String value) { this.categoryCode = value; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String value) { this.fieldName = value; }
    public String getFieldTitle() { return fieldTitle; }
    public void setFieldTitle(String value) { this.fieldTitle = value; }
    public String getDataType() { return dataType; }
    public void setDataType(String value) { this.dataType = value; }
    public int getIsEnable() { return isEnable; }
    public void setIsEnable(int value) { this.isEnable = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public Date getLastModifyTime() { return lastModifyTime; }
    public void setLastModifyTime(Date value) { this.lastModifyTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
