/*
 * Copies a table into a new one through MapperDbHelper: CREATE TABLE LIKE makes the empty
 * structure first, then INSERT SELECT adds every row.
 */
package com.mibenex.utils;

import com.mibenex.orm.mapper.MapperDbHelper;

/**
 * 数据表结构工具
 */
public class TableStructureUtil {

    /**
     * 复制表结构及数据到新表 newTableName
     */
    public static boolean copyTableStructureAndData(String tableName, String newTableName) {
        MapperDbHelper.execute("CREATE TABLE " + newTableName + " LIKE " + tableName);
        MapperDbHelper.execute("INSERT INTO " + newTableName + " SELECT * FROM " + tableName);
        return true;
    }
}
