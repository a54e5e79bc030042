package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
//** <summary>
/// 字段权限表
//** </summary>
*/
public class  FieldPermission extends BaseModel<FieldPermission>
{
    /**
     *权限Item Id
     */
    private String rightItemId;
    /**
     *getter for rightItemId
     */
    public String getRightItemId(){
        return rightItemId;
    }
    /**
     *setter for  rightItemId
     */
    public void setRightItemId(String value){
        rightItemId = value;
    }
    /**
     *权限Id
     */
    private String rightId;
    /**
     *getter for rightId
     */
    public String getRightId(){
        return rightId;
    }
    /**
     *setter for  rightId
     */
    public void setRightId(String value){
        rightId = value;
    }
    /**
     *字段唯一Id
     */
    private String fieldId;
    /**
     *getter for fieldId
     */
    public String getFieldId(){
        return fieldId;
    }
    /**
     *setter for  fieldId
     */
    public void setFieldId(String value){
        // fieldId and fieldName are held separately. Nothing here keeps the id and the field code
        // consistent.
        fieldId = value;
    }
    /**
     *字段名称（字段编码）
     */
    private String fieldName;
    /**
     *getter for fieldName
     */
    public String getFieldName(){
        return fieldName;
    }
    /**
     *setter for  fieldName
     */
    public void setFieldName(String value){
        fieldName = value;
    }
    /**
     *字段标题
     */
    private String fieldTitle;
    /**
     *getter for fieldTitle
     */
    public String getFieldTitle(){
        return fieldTitle;
    }
    /**
     *setter for  fieldTitle
     */
    public void setFieldTitle(String value){
        fieldTitle = value;
    }
    /**
     *字段权限(1编辑 2隐藏 3只读)
     */
    private String itemPermission;
    /**
     *getter for itemPermission
     */
    public String getItemPermission(){
        return itemPermission;
    }
    /**
     *setter for  itemPermission
     */
    public void setItemPermission(String value){
        // Per the field comment, 1 means edit, 2 hidden and 3 read-only. FormPermission.permission
        // documents 2 as read-only and 3 as hidden, so values need mapping between the two.
        itemPermission = value;
    }

    private String fieldType;

    public String getFieldType() {
        // fieldType has no defined values in this class, and any text is stored.
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    private Date createdTime;

    public Date getCreatedTime() {
        // createdTime has no default here, so it is null until set.
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
}
