/*
 * Manages rows that link a form definition to a table, stored under the RefFormDefId and
 * RefTableId keys. Finders and deletes each set one key and use the shared "select" statement or a
 * named delete, while isExistRel tests one specific pair. Paging goes through MapperDbHelper over
 * mibenex_form_formdeftablerel.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.IFormDefTableRelService;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("formDefTableRelService")
public class FormDefTableRelService extends MyBatisImpl<String, FormDefTableRel> implements IFormDefTableRelService {

    public List<FormDefTableRel> getListByTableId(String tableId) {
        Map<String, Object> ht = new HashMap<>();
        // The tableId argument is bound as RefTableId, and every link to that table comes back
        // through getEntityList.
        ht.put("RefTableId", tableId);
        return getEntityList("select", ht);
    }

    @Override
    public List<FormDefTableRel> getListByFormDefId(String formDefId) {
        Map<String, Object> ht = new HashMap<>();
        // Same "select" as getListByTableId, filtered by the form side of the link instead.
        ht.put("RefFormDefId", formDefId);
        return getEntityList("select", ht);
    }

    @Override
    public int deleteByFormDefId(String formDefId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("RefFormDefId", formDefId);
        // Returns the number of links removed; zero means the form had none.
        return deleteByKey("deleteByFormDefId", ht);
    }

    public int deleteByTableId(String tableId){
        Map<String, Object> ht = new HashMap<>();
        ht.put("RefTableId", tableId);
        // Uses the deleteByRefTableId statement and returns the count of links removed for that
        // table.
        return deleteByKey("deleteByRefTableId", ht);
    }

    /**
     * 判断是否存在关系
     *
     * @param refFormDefId
     * @param refTableId
     * @return
     */
    public boolean isExistRel(String refFormDefId, String refTableId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("RefFormDefId", refFormDefId);
        ht.put("RefTableId", refTableId);
        // Both keys must match, so a link between this form and a different table gives false.
        return isExist("isExistRel", ht);
    }

    public List<FormDefTableRel> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("mibenex_form_formdeftablerel",
                "*", "", strOrderBy, whereStr, pageIndex, pageSize
                , recordCount, pagesCount, doCount, FormDefTableRel.class);
    }

    public String getNamespace() {
        return FormDefTableRel.class.getName();
    }

}
