/*
 * Bean that pairs a data field with the parameter property it is bound to.
 */
package com.mibenex.base.core.entity;

/**
 * 字段绑定：流程设计中把数据字段绑定到参数属性
 */
public class FieldBind {

    private String field;

    private String property;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
