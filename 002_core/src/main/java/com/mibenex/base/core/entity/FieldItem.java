/*
 * Bean describing one field. Its constructors fill either the two name parts or all four values.
 */
package com.mibenex.base.core.entity;

/**
 * 字段：属性名 field、列名 dbField，代码生成时还有 JDBC 类型 value 与标题 title
 */
public class FieldItem {

    private String field;

    private String dbField;

    /**
     * Object rather than String, so it can hold a non-text value such as a JDBC type.
     */
    private Object value;

    private String title;

    public FieldItem() {
    }

    /**
     * Leaves value and title null.
     */
    public FieldItem(String field, String dbField) {
        this.field = field;
        this.dbField = dbField;
    }

    /**
     * Reuses the two-argument constructor and then sets value and title.
     */
    public FieldItem(String field, String dbField, Object value, String title) {
        this(field, dbField);
        this.value = value;
        this.title = title;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDbField() {
        return dbField;
    }

    public void setDbField(String dbField) {
        this.dbField = dbField;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
