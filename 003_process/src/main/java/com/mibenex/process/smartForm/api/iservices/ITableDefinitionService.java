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
     * @param id
     * @return
     */
    boolean isExistTableName(String tableName, String id);
    //endregion
    //region 获取值

    /**
     * 获取单个字段值
     *
     * @param tableId
     * @param selectFieldName
     * @return
     */
    String getSingleColumnByTableId(String tableId, String selectFieldName);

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
     * @param tablename
     * @param notEqualId
     * @return
     */
    TableDefinition getModelByTableName(String tablename, String notEqualId);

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
    TableInfo getTableInfoByTableId(String tableid);

    //endregion
    //region 删除

    boolean deleteTable(String tableid);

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
     * @param defaultTableName
     * @param boId
     * @return
     */
    public TableDefinition getModelByDbTableName(String defaultTableName, String boId);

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
     * @param busObjectId
     * @param tableId
     * @param useTableCache
     * @return
     */
    TableDefinition getModelByTableNameCache(String busObjectId, String tableId, boolean useTableCache);

    /**
     * 是否存在实际表
     *
     * @param dbTableName
     * @param boId
     * @return
     */
    boolean IsExistDbTableName(String dbTableName, String boId);
}
