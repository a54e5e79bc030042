/*
 * Mutable record for one field of a code generator definition. It is tied to its definition by
 * refGenId, names both the property and the database column, and carries the field's types, input
 * control, options, default, formatting and flags.
 */
package com.mibenex.system.frame.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * One field of a code generator definition (table sys_CodeGenfield).
 */
public class CodeGenfield extends BaseModel<CodeGenfield> {
    /**
     * The key is fieldId, not id as in the other models, and ICodeGenfieldService is keyed by this
     * String.
     */
    private String fieldId;
    /**
     * Holds the owning CodeGenerator's id. ICodeGenfieldService lists, finds and deletes fields by
     * it.
     */
    private String refGenId;
    /**
     * Looked up together with refGenId by getModeByRefGenIdFieldName, so it needs to be distinct
     * only within one definition.
     */
    private String fieldName;
    private String fieldTitle;
    /**
     * Kept apart from fieldName, so a property and its column can have different names.
     */
    private String dbColumnName;
    /**
     * Two type fields, one for the data and one for the property, each stored as free text.
     */
    private String fieldDataType;
    private String propertyType;
    /**
     * The input control type and its option text are stored apart from the field's own options
     * text.
     */
    private String inputCtrlType;
    private String inputCtrlOption;
    private String fieldOptions;
    private String fieldRemark;
    private String fieldDefaultValue;
    private String formater;
    /**
     * The three flags are primitive booleans, so a field saved without them is not a database
     * field, not a key and not required.
     */
    private boolean isDbField;
    private boolean isPk;
    private boolean isRequired;
    /**
     * A primitive int, so fields saved without an order all get 0 and share the same position.
     */
    private int fieldOrderNo;
    /**
     * The creator and creation time carry a field prefix here, unlike createdTime in
     * CodeGenerator.
     */
    private String fieldCreator;
    private Date fieldCreatedTime;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String value) {
        this.fieldId = value;
    }

    public String getRefGenId() {
        return refGenId;
    }

    public void setRefGenId(String value) {
        this.refGenId = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String value) {
        this.fieldName = value;
    }

    public String getFieldTitle() {
        return fieldTitle;
    }

    public void setFieldTitle(String value) {
        this.fieldTitle = value;
    }

    public String getDbColumnName() {
        return dbColumnName;
    }

    public void setDbColumnName(String value) {
        this.dbColumnName = value;
    }

    public String getFieldDataType() {
        return fieldDataType;
    }

    public void setFieldDataType(String value) {
        this.fieldDataType = value;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String value) {
        this.propertyType = value;
    }

    public String getInputCtrlType() {
        return inputCtrlType;
    }

    public void setInputCtrlType(String value) {
        this.inputCtrlType = value;
    }

    public String getInputCtrlOption() {
        return inputCtrlOption;
    }

    public void setInputCtrlOption(String value) {
        this.inputCtrlOption = value;
    }

    public String getFieldOptions() {
        return fieldOptions;
    }

    public void setFieldOptions(String value) {
        this.fieldOptions = value;
    }

    public String getFieldRemark() {
        return fieldRemark;
    }

    public void setFieldRemark(String value) {
        this.fieldRemark = value;
    }

    public String getFieldDefaultValue() {
        return fieldDefaultValue;
    }

    public void setFieldDefaultValue(String value) {
        this.fieldDefaultValue = value;
    }

    public String getFormater() {
        return formater;
    }

    public void setFormater(String value) {
        this.formater = value;
    }

    public boolean getIsDbField() {
        return isDbField;
    }

    public void setIsDbField(boolean value) {
        this.isDbField = value;
    }

    public boolean getIsPk() {
        return isPk;
    }

    public void setIsPk(boolean value) {
        this.isPk = value;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean value) {
        this.isRequired = value;
    }

    public int getFieldOrderNo() {
        return fieldOrderNo;
    }

    public void setFieldOrderNo(int value) {
        this.fieldOrderNo = value;
    }

    public String getFieldCreator() {
        return fieldCreator;
    }

    public void setFieldCreator(String value) {
        this.fieldCreator = value;
    }

    public Date getFieldCreatedTime() {
        return fieldCreatedTime;
    }

    public void setFieldCreatedTime(Date value) {
        this.fieldCreatedTime = value;
    }
}
