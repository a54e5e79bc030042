/*
 * Carries one business-object record: the main table name, its field values as a flat list of
 * name/value items, optional items to delete, a data source code and one SubBusObjectData per
 * child table. It has no logic, only getters and setters.
 */
package com.mibenex.process.smartForm.api.entity;

import com.mibenex.base.core.enums.NameValueItem;

import java.io.Serializable;
import java.util.List;

public class BusObjectData implements Serializable {

    String mainTable;

    private String dbSourceCode;
    /// <summary>
    /// 只针对删除数据列表
    /// </summary>
    List<NameValueItem> deleteData;
    public List<NameValueItem> getDeleteData()
    {
        return this.deleteData;
    }
    public void setDeleteData(List<NameValueItem> deleteData)
    {
        this.deleteData = deleteData;
    }

        public String getMainTable() {
        return mainTable;
    }

    public void setMainTable(String mainTable) {
        this.mainTable = mainTable;
    }

    /**
     * One entry per field of the main table's single row, unlike SubBusObjectData, which holds
     * many rows.
     */
    List<NameValueItem> data;

    public List<NameValueItem> getData() {
        return data;
    }

    public void setData(List<NameValueItem> data) {
        this.data = data;
    }

    List<SubBusObjectData> subTables;

    public List<SubBusObjectData> getSubTables() {
        return subTables;
    }

    public void setSubTables(List<SubBusObjectData> subTables) {
        this.subTables = subTables;
    }

    public String getDbSourceCode() {
        return dbSourceCode;
    }

    public void setDbSourceCode(String dbSourceCode) {
        this.dbSourceCode = dbSourceCode;
    }
}
