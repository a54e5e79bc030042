/*
 * Pairs a style string with the id and title of the table it applies to; a plain serializable bean
 * with no logic.
 */
package com.mibenex.process.smartForm.api.entity;

import java.io.Serializable;

//样式
public class FormHtmlStyleItem implements Serializable {

    private String style;

    public String getStyle(){return this.style;}

    public void setStyle(String value){style=value;}

    private String tableId;

    public String getTableId(){return this.tableId;}
    public void setTableId(String value){this.tableId=value;}

    private String tableTitle;

    public String getTableTitle(){return this.tableTitle;}
    public void setTableTitle(String value){this.tableTitle=value;}
}
