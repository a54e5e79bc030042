/*
 * Records one link between a form template and a table by holding both ids plus the link's own
 * key. Nothing here checks that the ids are set or that a pair is unique.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

/**
* 表单与表关联关系
*
*/
public class FormDefTableRel extends BaseModel<FormDefTableRel> {


    /**
     关联主键
     */
    private String id;

    /**
     表单模板Id
     */
    private String refFormDefId;

   /**
    表(TableInfo的主键)
    */	
   private String refTableId;

    public void setRefFormDefId(String value) {
        refFormDefId = value;
    }

    public String getRefFormDefId() {
        return refFormDefId;
    }


    /**
     * Per the field comment, this holds the key of a TableInfo.
     */
    public void setRefTableId(String value) {
        refTableId = value;
    }

    public String getRefTableId() {
        return refTableId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
