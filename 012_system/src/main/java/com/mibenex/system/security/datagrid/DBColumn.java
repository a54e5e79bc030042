/*
 * Plain holder for one column's metadata. It is filled from table metadata, or with only a name
 * and a type from a SQL result.
 */
package com.mibenex.system.security.datagrid;

/**
 * 数据库表的一列（只列表名时其余属性为空）
 */
public class DBColumn {
    private String tableName;
    private String fieldName;
    private String fieldDescription;
    /**
     * DataMate and DataGridHelper test this with contains, so the lowercase form matters; DataMate
     * counts null as non-text.
     */
    private String dataType;
    /**
     * Stays 0 unless set; getSqlColumns never sets it.
     */
    private int length;
    /**
     * false unless set, so columns from getSqlColumns never count as keys in DataMate.
     */
    private boolean isPK;
    /**
     * Defaults to true, so a column whose nullability was not read reports that it allows null.
     */
    private boolean isAllowNull = true;
    private String defaultValue;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * 列的注释
     */
    public String getFieldDescription() {
        return fieldDescription;
    }

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    /**
     * 数据库类型名，小写，如 varchar、int、datetime
     */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean getIsPK() {
        return isPK;
    }

    public void setIsPK(boolean isPK) {
        this.isPK = isPK;
    }

    public boolean getIsAllowNull() {
        return isAllowNull;
    }

    public void setIsAllowNull(boolean isAllowNull) {
        this.isAllowNull = isAllowNull;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
