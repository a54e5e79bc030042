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
     * @param tableColumnId
     * @param selectFieldName
     * @return
     */
    String getSingleColumnByColumnId(String tableColumnId, String selectFieldName);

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
     * @param columnName
     * @return
     */
    List<TableColumn> getTableColumnList(String tableId, String columnName);

    /**
     * 获取字段树json节点
     *
     * @param id
     * @return
     */
    String getTreeJsonNodes(String id);

    /**
     * The name is spelled with "ge", so callers must use it exactly. Returns a JSON field tree for
     * a column id, with the second argument naming the sub-table's table id.
     */
    String geTableFieldJsonTreeByColumnId(String columnId, String subTabletableid);

    /**
     * 获取当前对应的子表部分字段树
     *
     * @param tableId
     * @param columnName
     * @return
     */
    String geTableFieldJsonTree(String tableId, String columnName);

    /**
     * 更新实际字段状态
     *
     * @param columnName
     * @param isActive
     * @return
     */
    int updateTableColumnState(String columnName, boolean isActive);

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
     * @param id
     * @param title
     * @return
     */
    int updateColumnTitle(String id, String title);


    /**
     * 获取表和字段的集合
     *
     * @param tableId
     * @param isUseCache
     * @return
     */
    List<TableColumn> getTableColumnListCache(String tableId, boolean isUseCache);

    /**
     * 清空表和字段的集合缓存
     */
    boolean cleanTableDefinitionCache();
    /**
     * 获取表字段列表
     *
     * @param tableId
     * @param orderBy
     * @return
     */
    List<TableColumn> getTableColumnAndOrderByList(String tableId, String orderBy);
}
