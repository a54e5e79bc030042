/*
 * Manages grid column configuration rows through named mapper statements. Lookups, deletes and
 * updates are keyed by table name or by row id. Several methods take ids as one comma-separated
 * string and split it into a list before passing it on. Paged listing goes to
 * mibenex_sys_GridConfig through MapperDbHelper.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.model.GridConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * DataGrid 列配置服务
 */
@Service
public class GridConfigService extends MyBatisImpl<String, GridConfig> implements IGridConfigService {

    /**
     * Returns every configuration row stored under the given table name.
     */
    public List<GridConfig> getListByTableName(String tableName) {
        Map<String, Object> map = new HashMap<>();
        map.put("TableName", tableName);
        return getList(Key_Select, map);
    }

    /**
     * ids is split on commas, so "a,b,c" becomes a three-item Ids list for the select statement.
     */
    public List<GridConfig> getListByInIds(String ids) {
        Map<String, Object> map = new HashMap<>();
        map.put("Ids", CollectionUtil.stringToIList(ids, ","));
        return getList(Key_Select, map);
    }

    /**
     * Passes the bare table name, not a map, to the deleteByTableName statement; returns the
     * affected row count.
     */
    public int deleteByTableName(String tableName) {
        return deleteByKey("deleteByTableName", tableName);
    }

    /**
     * Delegates to the inherited isExist with the TableName column and the given value.
     */
    public boolean isExistTable(String tableName) {
        return isExist("TableName", tableName);
    }

    /**
     * Returns the row count reported by the updateOrderNum statement.
     */
    public int updateOrderNum(String id, int orderNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("Id", id);
        map.put("OrderNum", orderNum);
        return updateByKey("updateOrderNum", map);
    }

    /**
     * The key is the lowercase "field", unlike the capitalized keys elsewhere, so the updateField
     * statement has to read it under that exact name.
     */
    public int updateField(String id, String field) {
        Map<String, Object> map = new HashMap<>();
        map.put("Id", id);
        map.put("field", field);
        return updateByKey("updateField", map);
    }

    /**
     * Every id in the comma list gets the same width in one statement.
     */
    public int updateWidth(String ids, int width) {
        Map<String, Object> map = new HashMap<>();
        map.put("Ids", CollectionUtil.stringToIList(ids, ","));
        map.put("width", width);
        return updateByKey("updateWidth", map);
    }

    /**
     * Paged listing with all columns; the filter and order text are passed through unchanged.
     */
    public List<GridConfig> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_GridConfig", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, GridConfig.class);
    }

    public String getNamespace() {
        return GridConfig.class.getName();
    }
}
