/*
 * Adds the column list to a table definition, so one TableInfo carries a table's metadata together
 * with its TableColumn entries.
 */
package com.mibenex.process.smartForm.api.models;

public class TableInfo extends TableDefinition {

   /**
    表字段列表
    */	
   private java.util.List<TableColumn> columnList;
   public java.util.List<TableColumn> getColumnList()
   {
      return this.columnList;
   }
   public void setColumnList(java.util.List<TableColumn> value)
   {
      this.columnList =value;
   }
}
