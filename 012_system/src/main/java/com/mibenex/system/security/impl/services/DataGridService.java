/*
 * Reads table, view and column structure from JDBC DatabaseMetaData instead of from SQL queries. A
 * data source code picks a JdbcTemplateHelper through JDBCUtils, and the public methods all pass
 * an empty code to reach one and the same source. Each lookup runs inside a single
 * ConnectionCallback, so finding a name, reading its keys and reading its columns share one
 * connection. Table names are matched without regard to case and then replaced by the spelling the
 * database reports, because later metadata calls need that exact spelling.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.utils.JDBCUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.stereotype.Service;

/**
 * 数据库结构信息，取自 JDBC 的元数据（本系统库或外部数据源）
 */
@Service
public class DataGridService implements IDataGridService {

    /**
     * Delegates with an empty source code, the same code that isExistDbTable and getAllTable use.
     */
    public List<DBColumn> getDBColumn(String tableName, boolean isCache) {
        return getDBColumn(tableName, "", isCache);
    }

    /**
     * The source code only chooses the connection helper; the column reading itself happens in the
     * static overload.
     */
    public List<DBColumn> getDBColumn(String tableName, String dbSourceCode, boolean isCache) {
        return getDBColumn(tableName, JDBCUtils.getJdbcTemplateByCode(dbSourceCode));
    }

    /**
     * 表的列，按列序；表名不区分大小写
     */
    public static List<DBColumn> getDBColumn(String tableName, JdbcTemplateHelper helper) {
        // Spring's execute hands the callback one connection and releases it afterwards, so every
        // metadata call below sees the same catalog.
        return helper.getJdbcTemplate().execute((ConnectionCallback<List<DBColumn>>) con -> {
            DatabaseMetaData meta = con.getMetaData();
            // Turns the caller's spelling into the stored one, for example "user" into "USER",
            // because getPrimaryKeys and getColumns take the name as stored.
            String table = findTableName(meta, con.getCatalog(), tableName);
            List<DBColumn> list = new ArrayList<>();
            // An unknown table or view yields an empty list, never null.
            if (table == null) {
                return list;
            }
            // Key names are lowercased here and the field name is lowercased at the isPK check, so
            // the comparison does not depend on how the driver cases names.
            Set<String> keys = new HashSet<>();
            // A null schema means the schema does not narrow the search, per the JDBC metadata
            // contract.
            try (ResultSet rs = meta.getPrimaryKeys(con.getCatalog(), null, table)) {
                while (rs.next()) {
                    keys.add(rs.getString("COLUMN_NAME").toLowerCase());
                }
            }
            // The "%" pattern matches every column, and JDBC orders getColumns rows by ordinal
            // position, which gives the column order.
            try (ResultSet rs = meta.getColumns(con.getCatalog(), null, table, "%")) {
                while (rs.next()) {
                    DBColumn column = new DBColumn();
                    column.setTableName(table);
                    column.setFieldName(rs.getString("COLUMN_NAME"));
                    // 驱动把 tinyint(1) 报作 boolean，按表中声明的类型报
                    column.setDataType(rs.getString("TYPE_NAME").equalsIgnoreCase("boolean") ? "tinyint" : rs.getString("TYPE_NAME").toLowerCase());
                    // COLUMN_SIZE is the character length for text types and the precision for
                    // numeric types.
                    column.setLength(rs.getInt("COLUMN_SIZE"));
                    // Only columnNoNulls counts as not nullable, so a driver reporting
                    // columnNullableUnknown leaves the column marked as allowing null.
                    column.setIsAllowNull(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
                    // MariaDB 对无默认值的列报文本 NULL
                    column.setDefaultValue("NULL".equals(rs.getString("COLUMN_DEF")) ? null : rs.getString("COLUMN_DEF"));
                    // REMARKS may be null when the column has no comment.
                    column.setFieldDescription(rs.getString("REMARKS"));
                    column.setIsPK(keys.contains(column.getFieldName().toLowerCase()));
                    list.add(column);
                }
            }
            return list;
        });
    }

    /**
     * 元数据中的表名（大小写以数据库为准），无此表返回 null
     */
    private static String findTableName(DatabaseMetaData meta, String catalog, String tableName) throws SQLException {
        // Scans every table and view in the catalog and returns the first case-insensitive match;
        // if two names differ only by case, the one the driver lists first wins.
        for (DBColumn item : getTables(meta, catalog, new String[]{"TABLE", "VIEW"})) {
            if (item.getTableName().equalsIgnoreCase(tableName)) {
                return item.getTableName();
            }
        }
        return null;
    }

    /**
     * DBColumn is reused as a holder for table names, and only tableName is set on each item.
     */
    private static List<DBColumn> getTables(DatabaseMetaData meta, String catalog, String[] types) throws SQLException {
        List<DBColumn> list = new ArrayList<>();
        try (ResultSet rs = meta.getTables(catalog, null, "%", types)) {
            while (rs.next()) {
                DBColumn item = new DBColumn();
                item.setTableName(rs.getString("TABLE_NAME"));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Opens its own connection for the chosen source; types is passed straight on as the metadata
     * table-type filter.
     */
    private List<DBColumn> getTables(String dbSourceCode, String... types) {
        return JDBCUtils.getJdbcTemplateByCode(dbSourceCode).getJdbcTemplate()
                .execute((ConnectionCallback<List<DBColumn>>) con -> getTables(con.getMetaData(), con.getCatalog(), types));
    }

    /**
     * Reuses findTableName, so existence is case-insensitive and covers views as well as tables.
     */
    private boolean isExist(String tableName, JdbcTemplateHelper helper) {
        return helper.getJdbcTemplate().execute((ConnectionCallback<Boolean>) con ->
                findTableName(con.getMetaData(), con.getCatalog(), tableName) != null);
    }

    public boolean isExistDbTable(String tableName) {
        return isExist(tableName, JDBCUtils.getJdbcTemplateByCode(""));
    }

    public boolean isExistDbTableByDbSourceCode(String tableName, String dbSourceCode) {
        return isExist(tableName, JDBCUtils.getJdbcTemplateByCode(dbSourceCode));
    }

    /**
     * 在给定连接的库中查表；dbType 与 dbName 由连接本身决定，不再使用
     */
    public boolean isExistDbTableByJDBC(String dbType, String dbName, String tableName, JdbcTemplateHelper jdbcHelper) {
        return isExist(tableName, jdbcHelper);
    }

    /**
     * Reads the columns from the empty-code source and compares names without regard to case; an
     * unknown table gives false because its column list is empty.
     */
    public boolean isExistedDBColumn(String tableName, String columnName) {
        for (DBColumn column : getDBColumn(tableName, false)) {
            if (column.getFieldName().equalsIgnoreCase(columnName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tables only; views are left out.
     */
    public List<DBColumn> getAllTable() {
        return getTables("", "TABLE");
    }

    public List<DBColumn> getAllTable(String dbSourceCode) {
        return getTables(dbSourceCode, "TABLE");
    }

    public List<DBColumn> getAllView(String dbSourceCode) {
        return getTables(dbSourceCode, "VIEW");
    }

    /**
     * One metadata call with both types, so the result mixes tables and views.
     */
    public List<DBColumn> getAllTableOrView(String dbSourceCode) {
        return getTables(dbSourceCode, "TABLE", "VIEW");
    }
}
