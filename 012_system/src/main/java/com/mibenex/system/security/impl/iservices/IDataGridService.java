/*
 * Reads database structure rather than records: column lists, table and column existence checks,
 * and lists of table or view names, for the system database or an external source chosen by
 * dbSourceCode; unlike the other services it does not extend IMyBatis.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.system.security.datagrid.DBColumn;

import java.util.List;

/**
 * 数据库结构信息：表、视图与列
 */
public interface IDataGridService {

    /**
     * 表的列；isCache 保留给调用方，列信息每次从数据库读取
     */
    List<DBColumn> getDBColumn(String tableName, boolean isCache);

    /**
     * 外部数据源（dbSourceCode 为空时为本系统库）中表的列
     */
    List<DBColumn> getDBColumn(String tableName, String dbSourceCode, boolean isCache);

    boolean isExistDbTable(String tableName);

    boolean isExistDbTableByDbSourceCode(String tableName, String dbSourceCode);

    /**
     * Runs on the JdbcTemplateHelper the caller passes, with dbType and dbName supplied alongside
     * the table name.
     */
    boolean isExistDbTableByJDBC(String dbType, String dbName, String tableName, JdbcTemplateHelper jdbcHelper);

    boolean isExistedDBColumn(String tableName, String columnName);

    /**
     * 本系统库的全部表，DBColumn 只有 TableName
     */
    List<DBColumn> getAllTable();

    List<DBColumn> getAllTable(String dbSourceCode);

    List<DBColumn> getAllView(String dbSourceCode);

    List<DBColumn> getAllTableOrView(String dbSourceCode);
}
