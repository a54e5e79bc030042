/*
 * Carries one dropdown's data request, either a category in configType or a statement key in
 * sqlKey with its param string, and holds the resulting items in data; the class only stores
 * values and parses nothing.
 */
package com.mibenex.system.security.entity;

import java.util.List;

/**
 * 一个下拉框：按配置类别或按sqlKey取数据
 */
public class ComboBoxInfo {
    private String configType;
    private String sqlKey;
    private String param;
    private String flag;
    /**
     * Starts null and no empty list is created, so readers must handle null until setData is
     * called.
     */
    private List<ComboBoxItem> data;

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    /**
     * 映射文件中的SQL语句ID
     */
    public String getSqlKey() {
        return sqlKey;
    }

    public void setSqlKey(String sqlKey) {
        this.sqlKey = sqlKey;
    }

    /**
     * SQL参数，格式：key1:value1,key2:value2
     */
    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<ComboBoxItem> getData() {
        return data;
    }

    public void setData(List<ComboBoxItem> data) {
        this.data = data;
    }
}
