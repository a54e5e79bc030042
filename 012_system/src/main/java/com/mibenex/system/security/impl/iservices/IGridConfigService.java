/*
 * Reads and writes the per-table DataGrid column settings; GridConfigFactory caches
 * getListByTableName results under the lower-cased table name.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.GridConfig;

import java.util.List;

/**
 * DataGrid 列配置服务
 */
public interface IGridConfigService extends IMyBatis<String, GridConfig> {

    /**
     * 按表名取列配置，按 OrderNum 排序
     */
    List<GridConfig> getListByTableName(String tableName);

    /**
     * ids：逗号分隔的ID
     */
    List<GridConfig> getListByInIds(String ids);

    int deleteByTableName(String tableName);

    boolean isExistTable(String tableName);

    /**
     * Sets one record's position in the OrderNum order that getListByTableName sorts by.
     */
    int updateOrderNum(String id, int orderNum);

    /**
     * 把属性名 field 改为给定值
     */
    int updateField(String id, String field);

    /**
     * ids：逗号分隔的ID
     */
    int updateWidth(String ids, int width);
}
