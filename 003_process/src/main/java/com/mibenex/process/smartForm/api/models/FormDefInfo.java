/*
 * Bundles a form definition with its main ProcessForm template, any extra template forms, the
 * links from the form to structure objects and the details of those structures, so they can be
 * passed around as one model object. Each getter returns the stored object or list itself, and
 * every field stays null until its setter runs.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.engine.api.model.ProcessForm;

public class FormDefInfo extends BaseModel<FormDefInfo> {
   /**
    表单信息
    */	
   private FormDef formDef;
   /**
    主模板表单
    */	
   private ProcessForm mainFormHtml;
   /**
    扩展表单模板列表
    */	
   private java.util.List<ProcessForm> formHtmlList;
   /**
    表单结构对象关联信息
    */	
   private java.util.List<FormBusObject> formBusObjectList;
   /**
    业务结构信息
    */	
   private java.util.List<BusObjectInfo> busObjectInfoList;

    public FormDef getFormDef() {
        return formDef;
    }

    public void setFormDef(FormDef value) {
        formDef = value;
    }

    public ProcessForm getMainFormHtml() {
        return mainFormHtml;
    }

    public void setMainFormHtml(ProcessForm value) {
        mainFormHtml = value;
    }

    /**
     * The same list instance is handed out, so adding to or removing from it changes this object's
     * contents.
     */
    public java.util.List<ProcessForm> getFormHtmlList() {
        return formHtmlList;
    }

    public void setFormHtmlList(java.util.List<ProcessForm> value) {
        formHtmlList = value;
    }

    public java.util.List<FormBusObject> getFormBusObjectList() {
        return formBusObjectList;
    }

    public void setFormBusObjectList(java.util.List<FormBusObject> value) {
        formBusObjectList = value;
    }

    public java.util.List<BusObjectInfo> getBusObjectInfoList() {
        return busObjectInfoList;
    }

    public void setBusObjectInfoList(java.util.List<BusObjectInfo> value) {
        busObjectInfoList = value;
    }
}
