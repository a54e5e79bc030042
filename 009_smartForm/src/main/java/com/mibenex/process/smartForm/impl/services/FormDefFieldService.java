/*
 * Queries and deletes the per-form field settings that tie a form definition to business-object
 * columns, using named statements of the MyBatisImpl base class. Parameter maps use PascalCase
 * keys such as FormDefId and BusObjectId. Several finders share the one "select" statement and
 * differ only in which keys they put in the map. Lookups by form definition pick a
 * database-specific statement for Oracle and PostgreSQL and a shared one otherwise. FormDefService
 * calls getListByFormDefId through IFormDefFieldService when it builds form views.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("formDefFieldService")
public class FormDefFieldService extends MyBatisImpl<String, FormDefField> implements IFormDefFieldService {

    @Override
    public List<FormDefField> getListByFormDefId(String formDefId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FormDefId", formDefId);

        // The test ignores case, but the prefix is getDbType() exactly as returned. A type of
        // "postgresql" selects "postgresql_form_FormDefField_SelectByFormDefId", while any other
        // type, such as "mysql", falls to the unprefixed statement.
        if (getDbType().equalsIgnoreCase(DalType.oracle.toString()) || getDbType().equalsIgnoreCase(DalType.postgresql.toString())){
           return getList(getDbType() + "_form_FormDefField_SelectByFormDefId",ht);
        }else{
            return getList("form_FormDefField_SelectByFormDefId", ht);
        }

    }

    public List<FormDefField> getListByColumnId(String columnId,String tenantId) {
        Map<String,Object> ht = new HashMap<>();
        ht.put("ColumnId",columnId);
        ht.put("TenantId",tenantId);
        // ColumnId and TenantId both go into the shared "select" map, so only that column's fields
        // within that tenant match.
        return getList("select",ht);
    }

    public List<FormDefField> getListByBusObjectId(String BusObjectId) {
        Map<String,Object> ht = new HashMap<>();
        ht.put("BusObjectId",BusObjectId);
        return getList("select",ht);
    }

    /**
     * Reuses the by-form statement with an extra FieldId key but maps the rows to FormDefFieldInfo
     * through getEntityList. The same Oracle/PostgreSQL prefix rule applies.
     */
    public List<FormDefFieldInfo> getListByFormDefIdFieldId(String formDefId,String fieldId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FormDefId", formDefId);
        ht.put("FieldId",fieldId);
        if (getDbType().equalsIgnoreCase(DalType.oracle.toString()) || getDbType().equalsIgnoreCase(DalType.postgresql.toString())){
            return getEntityList(getDbType()+"_form_FormDefField_SelectByFormDefId",ht);
        }
        return getEntityList("form_FormDefField_SelectByFormDefId",ht);

    }

    @Override
    public FormDefField getModelByFieldId(String fieldid) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FieldId", fieldid);
        // getUnique expects at most one row, so the field id must identify a single field.
        return getUnique("select", ht);
    }

    /**
     * All three keys narrow the shared "select" to one field, which getUnique returns.
     */
    public FormDefField getModelByBusObjectIdColumnIdFormDefId(String formDefId, String busObjectId , String columnId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("ColumnId", columnId);
        ht.put("FormDefId",formDefId);
        ht.put("BusObjectId", busObjectId);
        return getUnique("select", ht);
    }

    public int deleteByColumnId(String columnId){
        Map<String,Object> ht = new HashMap<>();
        ht.put("ColumnId",columnId);
        // Returns the number of field settings removed for that column, across whatever forms hold
        // them.
        return deleteByKey("deleteByColumnId",ht);
    }

    /**
     * The parameters are busObjectId, then columnId. Both are Strings, so swapping them at a call
     * site still compiles.
     */
    public FormDefField getModelByColumnIdBusObjectId(String busObjectId,String columnId) {
        Map<String,Object> ht = new HashMap<>();
        ht.put("ColumnId",columnId);
        ht.put("BusObjectId",busObjectId);
        return getUnique("select",ht);
    }


    /**
     * Sends the same single BusObjectId key to "select" as getListByBusObjectId, so both return
     * the same rows.
     */
    public List<FormDefField> getModelByBusObjectId(String busObjectId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("BusObjectId", busObjectId);
        return getList("select", ht);
    }

    /**
     * 更新排序
     * @param FieldId
     * @param fieldOrderNo
     * @return
     */
    public boolean updateFileDefOrderNo(String FieldId, int fieldOrderNo) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FieldId", FieldId);
        ht.put("FieldOrderNo", fieldOrderNo);
        // True when at least one row took the new FieldOrderNo. FormDefService later copies this
        // number onto table columns and sorts them by it.
        return updateByKey("updateFileDefOrderNo", ht) > 0;
    }

    @Override
    public List<FormDefFieldInfo> getFormDefFieldInfoByFormDefIdBusObjectId(String formDefId, String busObjectId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FormDefId", formDefId);
        ht.put("BusObjectId",busObjectId);
        // Unlike getListByFormDefId, this has no database-specific variant: every database uses
        // form_FormDefField_SelectInfo.
        return  getEntityList("form_FormDefField_SelectInfo", ht);
    }

    public int deleteByFormDefIdAndNotInBusObjectIds(String formDefId,String notInBusObjectIds){
        Map<String, Object> params = new HashMap<>();
        params.put("FormDefId", formDefId);
        // The id string goes through CollectionUtil.stringsToSinglequoteString before binding, so
        // NotInBusObjectIds holds that helper's output rather than the raw argument.
        params.put("NotInBusObjectIds",  CollectionUtil.stringsToSinglequoteString(notInBusObjectIds));
        return deleteByKey("deleteByFormDefIdAndNotInBusObjectIds",  params);
    }

    /**
     * 根据formdefid删除
     *
     */
    @Override
    public int deleteByFormDefId(String formDefId){
        Map<String, Object> params = new HashMap<>();
        params.put("FormDefId", formDefId);
        return deleteByKey("deleteByFormDefId",params);
    }

    public int deleteByInBusObjectId(String inBusObjectId){
        Map<String, Object> params = new HashMap<>();
        // Applies the same conversion as deleteByFormDefIdAndNotInBusObjectIds and returns the
        // count of deleted rows.
        params.put("InBusObjectId",  CollectionUtil.stringsToSinglequoteString(inBusObjectId));
        return deleteByKey("deleteByInBusObjectId",  params);
    }

    /**
     * Calls getListEntityByProPageQuery, which takes no extra empty-string argument, unlike the
     * getListByProPageQuery calls in the sibling services.
     */
    public List<FormDefField> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_form_FormDefField",
                "*", strOrderBy, whereStr, pageIndex, pageSize
                , recordCount, pagesCount, doCount, FormDefField.class);
    }

    public String getNamespace() {
        return FormDefField.class.getName();
    }

    public String getSingleColumnByFieldId(String columnName, String Fieldid) {
        return null;
    }

}
