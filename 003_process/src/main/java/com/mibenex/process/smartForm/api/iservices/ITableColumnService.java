package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.TableColumn;

import java.util.List;

/**
 * <p>
 * 表定义的字段维护 服务类
 *
 */
public interface ITableColumnService extends IMyBatis<String,  TableColumn> {


    /**
     * 根据id选择单个字段值
     *
     * @param columnName
     * @param Columnid
     * @return
     */
    String getSingleColumnByColumnId(String columnName, String Columnid);

    /**
     * 根据表字段id查询
     *
     * @param columnId
     * @return
     */
    TableColumn getModelByColumnId(String columnId);

    /**
     * 根据表定义id查询表字段集合
     *
     * @param tableId
     * @return
     */
    List<TableColumn> getTableColumnList(String tableId);

    /**
     * 根据表定义id和字段名称查询表字段集合
     *
     * @param tableId
     * @param columnType
     * @return
     */
    List<TableColumn> getTableColumnList(String tableId, String columnType);

    /**
     * 获取字段树json节点
     *
     * @param tableId
     * @return
     */
    String getTreeJsonNodes(String tableId);

    /**
     * The name is spelled with "ge", so callers must use it exactly. Returns a JSON field tree for
     * a column id, with the second argument naming the sub-table's table id.
     */
    String geTableFieldJsonTreeByColumnId(String columnId, String preFix);

    /**
     * 获取当前对应的子表部分字段树
     *
     * @param tableId
     * @param preFix
     * @return
     */
    String geTableFieldJsonTree(String tableId, String preFix);

    /**
     * 更新实际字段状态
     *
     * @param tableId
     * @param isCreatedInDB
     * @return
     */
    int updateTableColumnState(String tableId, boolean isCreatedInDB);

    /**
     * 根据tableid删除表格列
     *
     * @param tableId
     * @return
     */
    int deleteColumnsByTableId(String tableId);


    /**
     * 更新字段标题
     *
     * @param columnId
     * @param columnTitle
     * @return
     */
    int updateColumnTitle(String columnId, String columnTitle);


    /**
     * 获取表和字段的集合
     *
     * @param tableId
     * @param isRefreshCache
     * @return
     */
    List<TableColumn> getTableColumnListCache(String tableId, boolean isRefreshCache);

    /**
     * 清空表和字段的集合缓存
     */
    boolean cleanTableDefinitionCache();
    /**
     * 获取表字段列表
     *
     * @param tableId
     * @param orderField
     * @return
     */
    List<TableColumn> getTableColumnAndOrderByList(String tableId, String orderField);
}
