/*
 * Loads, checks and deletes form definitions, and builds composite views of a form from its
 * business objects, tables, fields and rendered HTML forms. Simple lookups run named statements of
 * the MyBatisImpl base class with PascalCase keys. The composite builders fetch their
 * collaborating services from AppUtil.getBean on every call and combine the results.
 * getFromDefInfo walks every business object bound to the form, and bindFormDefFieldToBoInfo
 * recurses through sub business objects. bindFormDefFieldToColumn then attaches each column's
 * field settings and reorders the columns by field order number.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.IFormDefTableRelService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;
import com.mibenex.process.smartForm.api.models.PureFormDef;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("formDefService")
public class FormDefService extends MyBatisImpl<String, FormDef> implements IFormDefService {

    /**
     * True when the key is already taken within this tenant; the same key under another tenant
     * does not count.
     */
    public boolean isExistFormDefKey(String formDefKey, String tenantId) {
        Map<String, Object> param = new HashMap();
        param.put("FormDefKey", formDefKey);
        param.put("TenantId", tenantId);
        return  isExist("isExistFormDefKey", param);
    }

    @Override
    public boolean deleteByFormDefId(String formDefId) {
        Map<String, Object> ht = new HashMap();
        ht.put("FormDefId", formDefId);
        // The form's business-object links are removed first, and the first delete's count is
        // discarded. The result reflects only the second delete, so true means the form row itself
        // was removed.
        deleteByKey("deleteFormBusObjectByFormDefId",ht);
        return  deleteByKey("deleteByFormDefId", ht) > 0;
    }

    /**
     * 根据表定义id获取一列
     *
     * @param columnName
     * @param formDefId
     * @return
     */
    public String getSingleColumnByFormDefId(String columnName, String formDefId) {
        Map<String, Object> ht = new HashMap();
        ht.put("FormDefId", formDefId);
        ht.put("ColumnName", columnName);
        // A null result from getOne becomes "" rather than null; any other value is turned into
        // text with toString.
        Object object = getOne("singleColumn", ht);
        return object == null ? "" : object.toString();
    }

    /**
     * 根据表单id获取数据模型,表关系,字段
     *
     * @param formDefId
     * @return
     */
    @Override
    public PureFormDef getPureFromDef(String formDefId) {
        PureFormDef pureFormDef = new PureFormDef();
        //获取主表单
        FormDef def = AppUtil.getBean(FormDefService.class).getModelByFormDefId(formDefId);
        //获取表单和业务对象关系
        List<FormBusObject> listFormBusObject = AppUtil.getBean(IFormBusObjectService.class).getListByFormDefId(formDefId);
        //获取业务对象
        List<BusObject> listBusObject = listFormBusObject.isEmpty() ? new ArrayList<>() : AppUtil.getBean(BusObjectService.class).getBoAndSubsListByBusObjectId(listFormBusObject.get(0).getBusObjectId());
        //获取表单和表关系
        List<FormDefTableRel> listFormDefTableRel = AppUtil.getBean(IFormDefTableRelService.class).getListByFormDefId(formDefId);
        //获取表信息
        List<TableInfo> listTableInfo = new ArrayList<>();
        for (BusObject busObject : listBusObject) {
            // One table lookup is made per business object. The isMain flag is copied from the
            // business object onto its TableInfo so the result carries which table is main.
            TableInfo tableDefinition = AppUtil.getBean(ITableDefinitionService.class).getTableInfoByTableId(busObject.getRefTableId());
            tableDefinition.setIsMain(busObject.getIsMain());
            listTableInfo.add(tableDefinition);
        }
        //获取表单字段
        List<FormDefField> listfield = AppUtil.getBean(IFormDefFieldService.class).getListByFormDefId(formDefId);
        pureFormDef.setFormDef(def);
        pureFormDef.setListFormBusObject(listFormBusObject);
        pureFormDef.setListFormDefTableRel(listFormDefTableRel);
        pureFormDef.setListBusObject(listBusObject);
        pureFormDef.setListTableInfo(listTableInfo);
        pureFormDef.setListFields(listfield);
        return pureFormDef;
    }

    /**
     * 根据表定义id获取实体
     *
     * @param formdefid
     * @return
     */
    @Override
    public FormDef getModelByFormDefId(String formdefid) {
        // Returns null without querying when StringUtil.isEmpty reports the id empty.
        // getModelByFormDefKey below has no such guard.
        if (StringUtil.isEmpty(formdefid))
            return null;
        Map<String, Object> ht = new HashMap();
        ht.put("FormDefId", formdefid);
        return  getUnique("select", ht);
    }

    @Override
    public FormDef getModelByFormDefKey(String formDefKey) {
        Map<String, Object> ht = new HashMap();
        ht.put("FormDefKey", formDefKey);
        return  getUnique("select", ht);
    }

    public List<FormDef> getListByPage(String strWhere, String strOrder, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_form_FormDef",
                "*", strOrder, strWhere, pageIndex, pageSize
                , recordCount, pagesCount, doCount, FormDef.class);
    }

    @Override
    public FormDefInfo getFromDefInfo(String formDefId) {
        FormDefInfo formDefInfo = new FormDefInfo();
        FormDef def = getModelByFormDefId(formDefId);
        formDefInfo.setFormDef(def);
        List<FormBusObject> listFormTableRelation = AppUtil.getBean(IFormBusObjectService.class).getListByFormDefId(formDefId);
        formDefInfo.setFormBusObjectList(listFormTableRelation);
        List<BusObjectInfo> listMainDefInfo = new ArrayList<>();
        // Each bound business object is loaded as a BusObjectInfo, and the form's field settings
        // are bound into its columns before it is added.
        for (FormBusObject r : listFormTableRelation) {
            BusObjectInfo infoDef = AppUtil.getBean(BusObjectService.class).getBoInfoByBusObjectId(r.getBusObjectId());
            bindFormDefFieldToBoInfo(formDefId , infoDef);
            listMainDefInfo.add(infoDef);
        }
        formDefInfo.setBusObjectInfoList(listMainDefInfo);
        // The rendered forms come from IProcessFormService of the process engine, keyed by the
        // same form definition id.
        formDefInfo.setFormHtmlList(AppUtil.getBean(IProcessFormService.class).getListByFormDefId(formDefId));
        // mainFormHtml becomes the first form whose getBoolIsMaster is true and is set to null
        // when none is flagged. An empty list leaves it unset; both paths return the same object.
        if (formDefInfo.getFormHtmlList().size() > 0) {
            ProcessForm master = null;
            for (ProcessForm a : formDefInfo.getFormHtmlList()) {
                if (a.getBoolIsMaster()) {
                    master = a;
                    break;
                }
            }
            formDefInfo.setMainFormHtml(master);
            return formDefInfo;
        }
        return formDefInfo;
    }

    public void bindFormDefFieldToBoInfo(String formDefId ,BusObjectInfo boInfo){
        // A null or empty column list stops the walk here, so sub business objects are visited
        // only when their parent has at least one column.
        if (boInfo.getColumnList() != null && boInfo.getColumnList().size() > 0) {
            List<TableColumn> sortList = bindFormDefFieldToColumn(formDefId , boInfo.getBusObjectId() , boInfo.getColumnList());
            // The returned list is stored back because bindFormDefFieldToColumn hands back the
            // result of CollectionUtil.listSort, and that result is the sorted one.
            boInfo.setColumnList(sortList);
            if (boInfo.getSubBusObjectList() != null && boInfo.getSubBusObjectList().size() > 0){
                for (BusObjectInfo t : boInfo.getSubBusObjectList()){
                    bindFormDefFieldToBoInfo(formDefId ,t);
                }
            }
        }
    }

    //把字段显示属性配置赋值给表字段
    @Override
    public List<TableColumn> bindFormDefFieldToColumn(String formDefId, String busObjectId, List<TableColumn> listColumn) {
        //获取表单字段数据列表
        List<FormDefField> listFieldList = AppUtil.getBean(IFormDefFieldService.class).getListByFormDefId(formDefId);
        // Every column is compared with every field of the form, so the cost is columns times
        // fields. The field list is fetched again on each call, once per business object reached
        // by the recursion.
        for (TableColumn col : listColumn) {
            for (FormDefField field : listFieldList) {
                // Both ids are matched ignoring case. If two fields match one column, the later
                // one in the list wins, and a column with no match keeps its own order number.
                if (field.getBusObjectId().equalsIgnoreCase(busObjectId)
                        && field.getColumnId().equalsIgnoreCase(col.getColumnId())){
                    col.setFormDefField(field);
                    col.setOrderNo(field== null ? 1000 : field.getFieldOrderNo());
                }
            }
        }
        //排序显示字段
        listColumn = CollectionUtil.listSort(listColumn, "orderNo");
        return listColumn;
    }

    public String getNamespace() {
        return FormDef.class.getName();
    }

}
