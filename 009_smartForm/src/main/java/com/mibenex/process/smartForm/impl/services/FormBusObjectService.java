/*
 * Reads and deletes link rows that bind form definitions to business objects. Each method puts one
 * key into a new parameter map and runs a named statement on the inherited MyBatis base.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.models.FormBusObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("formBusObjectService")
public class FormBusObjectService extends MyBatisImpl<String,FormBusObject> implements IFormBusObjectService {

    public FormBusObject getModelById(String Id) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("Id",Id);
        return (FormBusObject)getOne("select",ht);
    }

    /**
     * True only when at least one link row was removed, so a form with no links gives false.
     */
    public boolean deleteByFormDefId(String formDefId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FormDefId",formDefId);
        int n = deleteByKey("form_FormBusObject_DeleteByFormDefId",ht);
        return n > 0;
    }

    /**
     * Same rule as deleteByFormDefId, keyed by BusObjectId.
     */
    public boolean deleteByBusObjectId(String busObjectId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("BusObjectId",busObjectId);
        int n = deleteByKey("form_FormBusObject_DeleteByBusObjectId",ht);
        return n > 0;
    }

    @Override
    public List<FormBusObject> getListByFormDefId(String formDefId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FormDefId",formDefId);
        return getList("select",ht);
    }

    public List<FormBusObject> getListByBusObjectId(String busObjectId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("BusObjectId",busObjectId);
        return getList("select",ht);
    }

    /**
     * Paging is delegated to MapperDbHelper over the mibenex_form_FormBusObject table, with the
     * filter and order strings passed as given.
     */
    public List<FormBusObject> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_form_FormBusObject","*",strOrderBy,whereStr,pageIndex,pageSize,recordCount,pagesCount,doCount,FormBusObject.class );
    }


    public String getSingleColumnById(String columnName, String Id) {
        return null;
    }

    public String getNamespace() {
        return FormBusObject.class.getName();
    }
}
