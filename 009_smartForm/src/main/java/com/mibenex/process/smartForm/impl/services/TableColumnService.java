/*
 * Reads and updates the column rows of form table definitions through the inherited MyBatis
 * helpers. Each method packs its arguments into a parameter map under fixed keys and names a
 * mapped statement. Column lists can also be served from an in-memory cache, with one entry per
 * table, in a named cache shared with TableDefinitionService; cleanTableDefinitionCache empties
 * that cache as a whole. Column lists are also turned into JSON trees, with each column as a node
 * under its table id or under a caller-given prefix.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.models.TableColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("tableColumnService")
public class TableColumnService extends MyBatisImpl<String, TableColumn> implements ITableColumnService {


    public String getSingleColumnByColumnId(String columnName, String Columnid){
        Map<String, Object> ht = new HashMap<String, Object>();
        // The column id and the name of the wanted column both go to the singleColumn statement,
        // and its single result comes back as a String.
        ht.put("ColumnId", Columnid);
        ht.put("ColumnName", columnName);

        return getOne("singleColumn",ht);
    }
    public int deleteColumnsByTableId(String tableId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TableId", tableId);

        return deleteByKey("deleteByTableId", ht);
    }

    public String getNamespace() {
        return TableColumn.class.getName();
    }

    @Override
    public TableColumn getModelByColumnId(String Columnid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ColumnId", Columnid);
        return getOne("select", ht);
    }

    public int updateTableColumnState(String tableId, boolean isCreatedInDB) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TableId", tableId);
        // Every column of the table is updated by one statement; the flag goes into the map as an
        // integer, 1 for created and 0 otherwise.
        ht.put("IsCreatedInDB", isCreatedInDB == true ? 1 : 0);

        return updateByKey("updateIsCreatedInDBByTableId", ht);
    }

    public int updateColumnTitle(String columnId, String columnTitle) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ColumnId", columnId);
        ht.put("ColumnTitle", columnTitle);
        return updateByKey("updateColumnTitle", ht);
    }

    public boolean cleanTableDefinitionCache() {
        // The whole named cache is cleared, so the table definitions cached by
        // TableDefinitionService under this name are dropped along with the column lists; the
        // method returns true in every case.
        CacheManagePool.clearCacheManager("onlienTableDefinitionCacheName");
        return true;
    }

    @Override
    public List<TableColumn> getTableColumnListCache(String tableId, boolean isRefreshCache) {
        // The key joins the prefix tableColumn with the table id, which keeps it apart from the
        // tableDefinition entries in the same cache.
        String cacheKey = StringUtil.format("{0}_{1}", "tableColumn", tableId);
        MemoryCache<Object> cache = CacheManagePool.getInstance("onlienTableDefinitionCacheName");

        // A refresh evicts any cached entry and falls through to a database read, which then fills
        // the cache again.
        if (isRefreshCache) {
            if (cache.containKey(cacheKey)) {
                cache.remove(cacheKey);
            }
        } else {
            if (cache.containKey(cacheKey)) {
                Object obj = cache.getByKey(cacheKey);
                if (obj != null) {

                    // The cast is unchecked; within these services, entries under a tableColumn
                    // key are written only below, as lists from getTableColumnList.
                    return (List<TableColumn>) obj;
                }

            }
        }
        // This read runs on a refresh, on a miss, or when the cached value is null; since empty
        // lists are never stored, a table with no columns queries the database on every call.
        List<TableColumn> list = getTableColumnList(tableId);

        // only non-empty results are cached
        if (list != null && list.size() > 0) {
            cache.add(cacheKey, list);
        }
        return list;
    }

    @Override
    public List<TableColumn> getTableColumnList(String tableId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TableId", tableId);

        return getList("select", ht);
    }

    public List<TableColumn> getTableColumnAndOrderByList(String tableId, String orderField) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TableId", tableId);
        // the order clause is spliced into the SQL, so only plain column lists are accepted
        if (StringUtil.isNotEmpty(orderField) && orderField.matches("[\\w\\s.,]+")) {
            // For example "SortOrder asc, ColumnName" passes and becomes " order by SortOrder asc,
            // ColumnName", while "SortOrder;x" fails on the semicolon and the select runs with no
            // order clause.
            ht.put("OrderByStr", " order by " + orderField);
        }


        return getList("select", ht);
    }

    public List<TableColumn> getTableColumnList(String tableId, String columnType) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TableId", tableId);
        // Same select statement as the single-argument overload, narrowed by ColumnType as well as
        // TableId.
        ht.put("ColumnType", columnType);

        return getList("select", ht);
    }

    public List<TableColumn> getListByPage(String whereStr, String strOrderBy, final int pageIndex, final int pageSize,
                                           MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // The helper takes the order string before the where string, the reverse of this method's
        // parameter order; "*" selects every field of the column table.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_form_TableColumn", "*", strOrderBy, whereStr,
                pageIndex, pageSize, recordCount, pagesCount, doCount, TableColumn.class);
    }

    public String getTreeJsonNodes(String tableId) {
        List<TableColumn> list = getTableColumnList(tableId);
        List<TreeNode> tree = new ArrayList<TreeNode>();

        // All nodes get the table id as parent, so the columns become siblings; an empty list adds
        // no column nodes.
        for (TableColumn d : list) {
            TreeNode node = new TreeNode();
            node.setId(d.getColumnName());
            node.setPid(tableId);

            node.setText(d.getColumnTitle());
            tree.add(node);
        }
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        return treeNodeHelper.generateTreeRoot(tree).toJsonTreeString();
    }

    public String geTableFieldJsonTreeByColumnId(String columnId, String preFix) {
        // The service is fetched as a bean through AppUtil instead of using this instance. Only
        // the column's table id is used, so the tree lists every column of that table, not just
        // the given one.
        TableColumnService tableColumnService = AppUtil.getBean(TableColumnService.class);
        TableColumn column = tableColumnService.getModelByColumnId(columnId);

        return geTableFieldJsonTree(column.getTableId(), preFix);
    }

    public String geTableFieldJsonTree(String tableId, String preFix) {
        List<TableColumn> list = getTableColumnList(tableId);
        ArrayList<TreeNode> tree = new ArrayList();

        for (TableColumn d : list) {
            TreeNode node = new TreeNode();
            // Ids are qualified by the prefix: prefix "main" and column "Title" give id
            // "main.Title" with parent "main".
            node.setId(preFix + "." + d.getColumnName());
            node.setPid(preFix);
            node.setText(d.getColumnTitle());
            tree.add(node);
        }
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        return treeNodeHelper.generateTreeRoot(tree).toJsonTreeString();
    }

}
