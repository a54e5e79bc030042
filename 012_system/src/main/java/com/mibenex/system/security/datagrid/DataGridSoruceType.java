/*
 * Declares the seven DataGrid source kinds; ordinal() follows the declaration order below.
 */
package com.mibenex.system.security.datagrid;

/**
 * DataGrid 的数据来源：待办、已办、我的流程等任务视图，或一段SQL
 */
public enum DataGridSoruceType {
    todoList,
    doneList,
    doneHiList,
    myWorkItem,
    myHiWorkItem,
    sql,
    customDataGridSql
}
