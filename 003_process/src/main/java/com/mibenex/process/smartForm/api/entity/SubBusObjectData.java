/*
 * Carries one child table's part of a business-object record: the table name, its data source
 * code, items to delete and the rows themselves.
 */
package com.mibenex.process.smartForm.api.entity;

import com.mibenex.base.core.enums.NameValueItem;

import java.io.Serializable;
import java.util.List;

public class SubBusObjectData implements Serializable {

    private String subTable;
    private String dbSourceCode;
    private List<NameValueItem> deleteData;


    public String getSubTable() {
        return subTable;
    }

    public void setSubTable(String subTable) {
        this.subTable = subTable;
    }

    /**
     * A list of rows, each row a list of name/value items, so two rows of three fields give a
     * two-by-three nesting.
     */
    private List<List<NameValueItem>> data;

    public List<NameValueItem> getDeleteData() {
        return deleteData;
    }

    public void setDeleteData(List<NameValueItem> deleteData) {
        this.deleteData = deleteData;
    }

    public List<List<NameValueItem>> getData() {
        return data;
    }

    public void setData(List<List<NameValueItem>> data) {
        this.data = data;
    }

    public String getDbSourceCode() {
        return dbSourceCode;
    }

    public void setDbSourceCode(String dbSourceCode) {
        this.dbSourceCode = dbSourceCode;
    }
}
