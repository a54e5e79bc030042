/*
 * Read-only pair of a config name and its column configs, as returned by
 * DataGridHelper.getDataGridDefinition.
 */
package com.mibenex.system.security.datagrid;

import com.mibenex.system.security.impl.model.GridConfig;

import java.util.List;

/**
 * 一个 DataGrid 的定义：其列配置
 */
public class DataGridDefinition {
    /**
     * Holds the config name, which is configTableName when one was given, not the source table.
     */
    private String tableName;
    private List<GridConfig> columnInfo;

    public DataGridDefinition(String tableName, List<GridConfig> columnInfo) {
        this.tableName = tableName;
        this.columnInfo = columnInfo;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * 列配置，按 OrderNum 排序
     */
    public List<GridConfig> getColumnInfo() {
        return columnInfo;
    }
}
