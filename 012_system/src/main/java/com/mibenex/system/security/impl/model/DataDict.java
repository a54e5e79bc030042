/*
 * Holds one dictionary entry as ten fields with plain accessors that store and return values
 * unchanged. Grouping by configType and nesting through parentId exist only as string values, with
 * no lookups performed and no children held here.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 数据字典：按配置类别（ConfigType）分组的键值配置
 */
public class DataDict extends BaseModel<DataDict> {
    /**
     * configId and id are two separate string fields; neither setter copies into or checks the
     * other, so code must set whichever one it reads.
     */
    private String configId;
    private String id;
    private String configType;
    /**
     * configKey and configValue are independent strings; nothing here enforces unique keys within
     * a configType or converts the value to another type.
     */
    private String configKey;
    private String configName;
    private String configValue;
    private String parentId;
    /**
     * Primitive int, so an entry that was never given an order reads 0.
     */
    private int orderNo;
    private String remark;
    /**
     * The Date passed in is stored as it is and returned by the getter, so changes to that object
     * show here.
     */
    private Date createdTime;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String value) {
        this.configId = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String value) {
        this.configType = value;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String value) {
        this.configKey = value;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String value) {
        this.configName = value;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String value) {
        this.configValue = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String value) {
        this.parentId = value;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int value) {
        this.orderNo = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
}
