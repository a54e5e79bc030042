/*
 * Groups a base form definition with everything it refers to: the form-to-structure links, the
 * linked structures, the form-to-table links, the tables those links name and the field
 * definitions of those tables. Each member is a plain reference held through a getter and setter
 * pair, and all start null. The class does not keep the lists consistent with one another, so
 * whoever fills listFormDefTableRel must fill listTableInfo to match.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 纯连接表单模板
 */
public class PureFormDef extends BaseModel<PureFormDef> {

    /**
     基础表单实体,包含唯一标识
     */
    private FormDef formDef;

    /**
     表单与结构对象模型引用关系列表
     */
    private java.util.List<FormBusObject> listFormBusObject;

    public FormDef getFormDef() {
        return formDef;
    }

    public void setFormDef(FormDef formDef) {
        this.formDef = formDef;
    }

    public java.util.List<FormBusObject> getListFormBusObject() {
        return listFormBusObject;
    }

    public void setListFormBusObject(java.util.List<FormBusObject> listFormBusObject) {
        this.listFormBusObject = listFormBusObject;
    }

    /**
     表单关联结构模型
     */
    private java.util.List<BusObject> listBusObject;

    /**
     * 表单与表的引用关系列表
     */
    private java.util.List<FormDefTableRel> listFormDefTableRel;

    /**
     * 被引用表集合（指被listFormDefTableRel所引用的表）
     */
    private java.util.List<TableInfo> listTableInfo;


    /**
     * 被引用表字段集合
     */
    private java.util.List<FormDefField> listFields;


    public java.util.List<BusObject> getListBusObject() {
        return listBusObject;
    }

    public void setListBusObject(java.util.List<BusObject> listBusObject) {
        this.listBusObject = listBusObject;
    }

    public java.util.List<TableInfo> getListTableInfo() {
        return listTableInfo;
    }

    public void setListTableInfo(java.util.List<TableInfo> listTableInfo) {
        this.listTableInfo = listTableInfo;
    }


    public java.util.List<FormDefField> getListFields() {
        return listFields;
    }

    public void setListFields(java.util.List<FormDefField> listFields) {
        this.listFields = listFields;
    }

    /**
     * Each FormDefTableRel's refTableId is the key of a TableInfo, which is how entries in this
     * list pair with entries in listTableInfo.
     */
    public java.util.List<FormDefTableRel> getListFormDefTableRel() {
        return listFormDefTableRel;
    }

    public void setListFormDefTableRel(java.util.List<FormDefTableRel> listFormDefTableRel) {
        this.listFormDefTableRel = listFormDefTableRel;
    }
}
