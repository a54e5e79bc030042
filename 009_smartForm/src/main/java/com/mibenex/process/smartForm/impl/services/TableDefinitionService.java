/*
 * Looks up, checks, updates and deletes form table definitions through the inherited MyBatis
 * helpers, passing parameter maps under fixed keys to named statements. Definitions can be found
 * by id, by table name or by database table name, and the two name lookups are scoped to a tenant.
 * The table-name lookup also has a cached variant, which uses the same named cache as
 * TableColumnService. getTableInfoByTableId combines a definition summary with its column list
 * from TableColumnService.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.api.models.TableInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("tableDefinitionService")
public class TableDefinitionService extends MyBatisImpl<String, TableDefinition> implements ITableDefinitionService {

    public TableDefinitionService() {

    }

    @Override
    public boolean isExistTableName(String tableName, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        // Checks the logical table name within one tenant; IsExistDbTableName below does the same
        // for the physical database table name through its own statement.
        ht.put("TableName", tableName);
        ht.put("TenantId", tenantId);
        return isExist("form_TableDefinition_IsExistTableName", ht);
    }

    @Override
    public boolean IsExistDbTableName(String dbTableName, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("DbTableName", dbTableName);
        ht.put("TenantId", tenantId);
        return isExist("form_TableDefinition_IsExistDbTableName", ht);
    }


    public boolean deleteTableAndColumnsByTableId(String tableId) {
        // The definition row is deleted before its columns, each call taking the raw table id
        // rather than a map; the counts are not checked and the method returns true either way.
        deleteByKey("delete", tableId);
        deleteByKey("deleteColumnsByTableId", tableId);
        return true;
    }

    public String getNamespace() {
        return TableDefinition.class.getName();
    }


    public String getSingleColumnByTableId(String columnName, String Tableid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        // The wanted column's name goes with the table id to the singleColumn statement, and its
        // single value comes back as a String.
        ht.put("TableId", Tableid);
        ht.put("ColumnName", columnName);
        return getOne("singleColumn", ht);
    }

    @Override
    public TableDefinition getModelByTableId(String Tableid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TableId", Tableid);

        // The same select statement serves the lookups by name and by database name, told apart
        // only by which keys are in the map.
        return getUnique("select", ht);
    }

    public boolean cleanTableDefinitionCache() {
        // Same named cache as TableColumnService.cleanTableDefinitionCache, so cached column lists
        // are cleared as well.
        CacheManagePool.clearCacheManager("onlienTableDefinitionCacheName");
        return true;
    }

    @Override
    public TableDefinition getModelByTableNameCache(String tableName, String tenantId, boolean isRefreshCache) {
        // The tenant id is part of the key, so equal table names in two tenants are cached
        // separately.
        String cacheKey = StringUtil.format("{0}_{1}_{2}", "tableDefinition", tenantId, tableName);
        MemoryCache<Object> cache = CacheManagePool.getInstance("onlienTableDefinitionCacheName");

        // A refresh evicts and reloads; otherwise a non-null cached value is returned at once.
        if (isRefreshCache) {
            if (cache.containKey(cacheKey)) {
                cache.remove(cacheKey);
            }
        } else {
            if (cache.containKey(cacheKey)) {
                Object t = cache.getByKey(cacheKey);
                if (t != null) {

                    return (TableDefinition) t;
                }
            }
        }
        TableDefinition t = getModelByTableName(tableName, tenantId);
        // A missing definition is not cached, so later lookups for an unknown name query the
        // database again.
        if (t != null) {
            cache.add(cacheKey, t);
        }
        return t;
    }

    @Override
    public TableDefinition getModelByTableName(String tableName, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TableName", tableName);
        ht.put("TenantId", tenantId);

        return getUnique("select", ht);
    }

    public boolean updateIsCreateTable(TableDefinition t) {
        // Reports success when at least one row was updated; the whole model is the statement
        // parameter.
        return updateByKey("updateIsCreateTable", t) > 0;
    }

    public TableDefinition getModelInfoByBusObjectId(String busObjectId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("BusObjectId", busObjectId);
        return getUnique("Select_tableDefinition_busObject", ht);

    }

    public List<TableDefinition> getListByRefFormDefId(String refFormDefId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("RefFormDefId", refFormDefId);
        return getList("select_tableRel_tabledef", ht);
    }

    public TableInfo getModelTableInfoByTableId(String Tableid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TableId", Tableid);

        return getOne("select_TableInfo", ht);
    }

    public TableDefinition getModelByDbTableName(String dbTableName, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("DbTableName", dbTableName);
        ht.put("TenantId", tenantId);

        return getUnique("select", ht);
    }

    public List<TableDefinition> getListByPage(String whereStr, String strOrderBy, final int pageIndex, final int pageSize,
                                               MyInteger recordCount, MyInteger pagesCount, Integer doCount) {

        // The helper takes the order string before the where string, the reverse of this method's
        // parameter order.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_form_TableDefinition", "*",
                strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, TableDefinition.class);
    }

    @Override
    public TableInfo getTableInfoByTableId(String tableId) {
        // Two queries build the result, and the column query uses the table id read back from the
        // summary row.
        TableInfo mainInfo = getModelTableInfoByTableId(tableId);
        TableColumnService tableColumnService = AppUtil.getBean(TableColumnService.class);
        mainInfo.setColumnList(tableColumnService.getTableColumnList(mainInfo.getTableId()));
        return mainInfo;
    }

    public boolean deleteTable(String tableId) {
        // Removes only the definition through the inherited delete, whereas
        // deleteTableAndColumnsByTableId also deletes its columns.
        return delete(tableId);
    }
}
