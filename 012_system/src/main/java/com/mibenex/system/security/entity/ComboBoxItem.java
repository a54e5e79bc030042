/*
 * Holds one dropdown option as a text label and a value, optionally tagged with a category, tenant
 * and order number; the class has only accessors and two constructors.
 */
package com.mibenex.system.security.entity;

/**
 * 下拉框的一项
 */
public class ComboBoxItem {
    private String text;
    private String value;
    private String configType;
    private String tenantId;
    /**
     * A primitive, so an item whose order was never set reads 0.
     */
    private int orderNo;

    public ComboBoxItem() {
    }

    /**
     * Sets only text and value; configType and tenantId stay null and orderNo stays 0.
     */
    public ComboBoxItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 所属的配置类别（数据字典的ConfigType）
     */
    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
}
