package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.api.models.TableInfo;

/**
 * 表约束维护 服务类
 *
 */
public interface ITableDefinitionService extends IMyBatis<String,  TableDefinition> {

    //region 校验

    /**
     * 检查表名是否存在
     *
     * @param tableName
     * @param tenantId
     * @return
     */
    boolean isExistTableName(String tableName, String tenantId);
    //endregion
    //region 获取值

    /**
     * 获取单个字段值
     *
     * @param columnName
     * @param Tableid
     * @return
     */
    String getSingleColumnByTableId(String columnName, String Tableid);

    /**
     * 根据表id获取模型
     *
     * @param tableId
     * @return
     */
    TableDefinition getModelByTableId(String tableId);

    /**
     * 根据表名获取模型
     *
     * @param tableName
     * @param tenantId
     * @return
     */
    TableDefinition getModelByTableName(String tableName, String tenantId);

    /**
     * 根据表id获取表信息
     *
     * @param tableid
     * @return
     */
    TableInfo getModelTableInfoByTableId(String tableid);

    /**
     * This takes the same argument as getModelTableInfoByTableId and returns the same type. Check
     * which one a caller relies on before swapping them.
     */
    TableInfo getTableInfoByTableId(String tableId);

    //endregion
    //region 删除

    boolean deleteTable(String tableId);

    /**
     * 根据表id删除表和字段
     *
     * @param tableId
     * @return
     */
    boolean deleteTableAndColumnsByTableId(String tableId);

    //endregion

    /**
     * 根据实际表名和业务对象id获取表定义
     *
     * @param dbTableName
     * @param tenantId
     * @return
     */
    public TableDefinition getModelByDbTableName(String dbTableName, String tenantId);

    /**
     * Resolves the table definition from a business object id rather than a table id.
     */
    public TableDefinition getModelInfoByBusObjectId(String busObjectId);

    /**
     * Takes the whole definition to update the table-created flag; the result is a boolean.
     */
    public boolean updateIsCreateTable(TableDefinition tableDefinition);

    /**
     * 清空表和字段的集合缓存
     */
    boolean cleanTableDefinitionCache();

    /**
     * 根据id获取表定义
     *
     * @param tableName
     * @param tenantId
     * @param isRefreshCache
     * @return
     */
    TableDefinition getModelByTableNameCache(String tableName, String tenantId, boolean isRefreshCache);

    /**
     * 是否存在实际表
     *
     * @param dbTableName
     * @param tenantId
     * @return
     */
    boolean IsExistDbTableName(String dbTableName, String tenantId);
}
