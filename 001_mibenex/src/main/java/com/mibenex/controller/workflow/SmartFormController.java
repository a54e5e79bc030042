package com.mibenex.controller.workflow;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IF2bpmProcessFormTemplateService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.impl.services.FieldPermissionService;
import com.mibenex.process.engine.impl.services.ProcessAppService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.enums.Fixedcolumn;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.IFormDefTableRelService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.iservices.ITemplateBackupService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.iservices.IGeneralFieldService;
import com.mibenex.system.security.impl.iservices.ISolutionService;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.utils.WorkflowImportExport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController extends BaseController{
    @Autowired
    ISmartFormApiService smartFormApiService;

    @Autowired
    ITableDefinitionService tableDefinitionService;

    @Autowired
    IBusObjectService busObjectService;

    @Autowired
    ITableColumnService tableColumnService;

    @Autowired
    IFormPermissionService formPermissionService;

    @Autowired
    IProcessFormService processFormService;

    @Autowired
    IF2bpmProcessFormTemplateService processFormTemplateService;

    @Autowired
    FieldPermissionService fieldPermissionService;

    @Autowired
    WorkflowImportExport workflowImportExport;

    @Autowired
    IDataGridService dataGridService;

    @Autowired
    IFormDefService formDefService;

    @Autowired
    IFormBusObjectService formBusObjectService;

    @Autowired
    IFormDefFieldService formDefFieldService;

    @Autowired
    IProcessInstanceService workflowInstanceService;

    @Autowired
    ITemplateBackupService templateBackupService;

    @Autowired
    IGeneralFieldService generalFieldService;

    @Autowired
    IFormDefTableRelService formDefTableRelService;

    @Autowired
    ProcessAppService processAppService;

    @Autowired
    ISolutionService solutionService;

    @Autowired
    ITenantorService tenantorService;

    @RequestMapping("getMasterProcessFormByFormKey")
    public void getMasterProcessFormByFormKey(HttpServletRequest request, HttpServletResponse response){
        String formKey = WfWebHelper.query("formKey");
        ProcessForm form = smartFormApiService.getMasterProcessForm(formKey);
        JSONObject dataObj = JsonHelper.objectToJSONObject(form);
        String result = JsonHelper.outDataObjResult(true, "", dataObj, CodeEnum.success);
        JsonHelper.write(response, result);
    }

    @RequestMapping("getPrintExcelFormId")
    public void getPrintExcelFormId(HttpServletRequest request, HttpServletResponse response){
        String parentFormId = WebHelper.query("parentFormId");
        ProcessForm printForm  = processFormService.getModelByParentFormId(parentFormId, FormTypeEnum.PrintExcelForm.toString());
        if (printForm == null){
            ProcessForm form = processFormService.getModelByFormId(parentFormId);
            printForm = new ProcessForm();
            printForm.setFormId(Guid.getNewGuid());
            printForm.setFormCategoryCode(form.getFormCategoryCode());
            printForm.setFormKey(FormTypeEnum.PrintExcelForm.toString()+"_"+form.getFormKey());
            printForm.setIsMaster(1);
            printForm.setVersionNo(0);
            printForm.setFormType(FormTypeEnum.PrintExcelForm.toString());
            printForm.setCreatedTime(DateUtil.getCurrentDate());
            printForm.setLastModTime(DateUtil.getCurrentDate());
            printForm.setLastModifier(WebHelper.getCurrentUser().getRealName());
            printForm.setCreatorId(WebHelper.getCurrentUser().getUserId());
            printForm.setCreatorRealName(WebHelper.getCurrentUser().getRealName());
            printForm.setTenantId(form.getTenantId());
            printForm.setParentFormId(form.getFormId());
            printForm.setFormName(form.getFormName() + "_打印模板");
            processFormService.create(printForm);
        }
        JSONObject dataObj = new JSONObject();
        dataObj.put("formId",printForm!=null ? printForm.getFormId() : "");
        dataObj.put("parentFormId",printForm!=null ? printForm.getParentFormId() : "");
        String result = JsonHelper.outDataObjResult(true, "", dataObj, CodeEnum.success);
        JsonHelper.write(response, result);
    }

    @RequestMapping("getListTableDefinition")
    public void getListTableDefinition(HttpServletRequest request, HttpServletResponse response){
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        if (!isSortColumnName(sort)) {
            sort = "";
        }
        if (order != null && !order.trim().isEmpty()
                && !"asc".equalsIgnoreCase(order.trim()) && !"desc".equalsIgnoreCase(order.trim())) {
            order = "";
        }
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort,order);

        List<WhereParmItem> whereParm = new ArrayList<>();
        whereParm.add(new WhereParmItem("TableName", PrendType.like));
        whereParm.add(new WhereParmItem("CategoryCode", PrendType.equal));
        String whereStr = WfWebHelper.whereCreate(whereParm,false);

        List<TableDefinition> list = tableDefinitionService.getListByPage(whereStr,orderBy,pageIndex,pageSize,recordCount,pageCount,1);
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    private static boolean isSortColumnName(String sort) {
        return sort == null || sort.trim().isEmpty() || sort.trim().matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    /*
     * 引用现存物理表
     */
    @RequestMapping("importExistTableDefinition")
    public void importExistTableDefinition(HttpServletRequest request, HttpServletResponse response) throws Exception {
        TableDefinition entity = new TableDefinition();
        String jsonResult = "";
        boolean isSuccess = false;
        if (WfWebHelper.getFormAction().equals(FormAction.Add)) {
            try{
                boolean isAddTableBusObject = WebHelper.queryBoolean("isAddTableBusObject");
                boolean isAddFormTableRel = WebHelper.queryBoolean("isAddFormTableRel");

                entity = (TableDefinition)WfWebHelper.queryEntity(entity);
                entity.setCreatedTime(DateUtil.getCurrentDate());
                entity.setTenantId(super.getCurrentWfUser().getTenantId());
                entity.setIsCreateTable(true);
                entity.setIsOuterTable(true);
                entity.setTableId(Guid.getNewGuid());//主键
                String tableName = entity.getDbTableName();
                String dbSoruceCode = entity.getDbSourceCode();
                String dalType = AppConfig.getDbType();
                String dbChinatype = AppConfig.getDbChinatype();
                if (StringUtil.isNotEmpty(entity.getDbSourceCode())){
                    DataBaseSource ds = AppUtil.getBean(IDataBaseSourceService.class).getModelBydbCode(entity.getDbSourceCode());
                    dalType = SmartTableHelper.getDbTypeByDbSource(ds);
                    if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                        dbChinatype = ds.getDbType();
                    }
                }

                List<TableColumn> listTableColumns = new ArrayList<>();
                String busObjectId = "";
                if (this.tableDefinitionService.isExistTableName(entity.getTableName(), entity.getTenantId())) {
                    jsonResult = JsonHelper.outResult(false, entity.getTableName()+"表对象名称已存在, 本次保存失败！");
                }else if (this.tableDefinitionService.isExist("DbTableName", entity.getDbTableName())) {
                    jsonResult = JsonHelper.outResult(false, entity.getDbTableName()+"表定义中数据库表名已存在,本次保存失败！");
                } else {
                    if (!dataGridService.isExistDbTable(StringUtil.trim(entity.getDbTableName())) && StringUtil.isEmpty(entity.getDbSourceCode())) {
                        jsonResult = JsonHelper.outResult(false, entity.getDbTableName()+"数据库物理表不存在，请检查！");
                        JsonHelper.write(response, jsonResult);
                        return;
                    }
                    if (StringUtil.isNotEmpty(entity.getDbSourceCode()) && !dataGridService.isExistDbTableByDbSourceCode(StringUtil.trim(entity.getDbTableName()),entity.getDbSourceCode())) {
                        jsonResult = JsonHelper.outResult(false, entity.getDbTableName()+"<br>外部数据源物理表不存在，请检查！");
                        JsonHelper.write(response, jsonResult);
                        return;
                    }
                    isSuccess = this.tableDefinitionService.insert(entity);
                    Fixedcolumn fixedcolumn = Fixedcolumn.BusinessKey;
                    List<String> fixeColumns = fixedcolumn.getList();

                    List<DBColumn> list = dataGridService.getDBColumn(entity.getDbTableName().trim(),entity.getDbSourceCode(),true);
                    if (CollectionUtil.isNullOrWhiteSpace(list)) {
                        jsonResult = JsonHelper.outResult(false, "物理表字段为空请检查！");
                        JsonHelper.write(response, jsonResult);
                        return;
                    }
                    //存入表字段(过滤固定字段)
                    for(DBColumn colunm : list) {
                        boolean isExist = false;
                        for (String a : fixeColumns) {
                            if (colunm.getFieldName().toLowerCase().equals(a.toLowerCase())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            TableColumn theColumn = new TableColumn();
                            theColumn.setColumnId(Guid.getNewGuid());
                            theColumn.setTenantId(super.getCurrentWfUser().getTenantId());
                            theColumn.setTableId(entity.getTableId());
                            theColumn.setAttrLength(colunm.getLength());
                            theColumn.setColumnName(StringUtil.trim(colunm.getFieldName()));
                            theColumn.setColumnTitle(StringUtil.isNullOrWhiteSpace(colunm.getFieldDescription()) ? StringUtil.trim(colunm.getFieldName()) : colunm.getFieldDescription());
                            theColumn.setColumnType("base");
                            theColumn.setIsCreatedInDB(true);
                            String dataType = SmartTableHelper.convertDbTypeToColumnDataType(colunm.getDataType());
                            theColumn.setDataType(dataType);
                            theColumn.setCreatedTime(DateUtil.getCurrentDate());
                            theColumn.setCreator(super.getCurrentWfUser().getUserId());
                            tableColumnService.insert(theColumn);
                            listTableColumns.add(theColumn);
                        }
                    }

                    //扩展字段         生成创建的sql
                    Fixedcolumn fixedcolumn1 = Fixedcolumn.BusinessKey;
                    Map<String, String> dic = fixedcolumn1.getMap();
                    for(String key: dic.keySet()) {
                        boolean isExist = false;
                        for (DBColumn a : list) {
                            if (key.toLowerCase().equals(a.getFieldName().toLowerCase())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            TableColumn item = new TableColumn();
                            item.setColumnTitle(dic.get(key));
                            item.setTenantId(super.getCurrentWfUser().getTenantId());
                            item.setColumnName(key);
                            item.setDataType("string");
                            item.setAttrLength(50);
                            item.setColumnType("base");
                            String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, entity.getDbTableName(), item);
                            if (StringUtil.isNotEmpty(entity.getDbSourceCode())){
                                JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(entity.getDbSourceCode());
                                sqlHelper.execute(sql);
                            }else{
                                MapperDbHelper.execute(sql);
                            }
                        }
                    }
                    //验证是否添加业务对象和从属表对象
                    String formDefId = WebHelper.query("formDefId");
                    if (isAddTableBusObject){
                        isAddFormTableRel = true;//同时建立表单与表定义的关联
                        IUser currUser = WebHelper.getCurrentUser();
                        String refTableTitle = entity.getTableTitle();
                        FormDefInfo formDefInfo = smartFormApiService.getFormDefInfo(formDefId,true);
                        List<BusObjectInfo> listBusObjectInfos =  formDefInfo.getBusObjectInfoList();
                        boolean isMain = CollectionUtil.isNullOrWhiteSpace(listBusObjectInfos);
                        String parentId = "";
                        if (isMain){
                            parentId = Guid.getEmpty();
                        }else{
                            parentId = listBusObjectInfos.get(0).getBusObjectId();//放置第一位主表
                        }
                        busObjectId = Guid.getNewGuid();
                        BusObject busObject = new BusObject();
                        busObject.setBusObjectId(busObjectId);
                        busObject.setTenantId(currUser.getTenantId());
                        busObject.setCreator(currUser.getRealName());
                        busObject.setOrderNo(1);
                        busObject.setRefType("hasMany");
                        busObject.setParentId(parentId);
                        busObject.setRefTableId(entity.getTableId());
                        busObject.setBusObjectTitle(refTableTitle);
                        busObject.setIsMain(isMain);
                        busObject.setCreatedTime(DateUtil.getCurrentDate());
                        busObjectService.create(busObject);
                        if (isMain){
                            //主表和表单的绑定关系
                            FormBusObject re = new FormBusObject();
                            re.setId(Guid.getNewGuid());
                            re.setFormDefId(formDefId);
                            re.setBusObjectId(busObject.getBusObjectId());
                            re.setTenantId(busObject.getTenantId());
                            formBusObjectService.insert(re);
                        }
                    }

                    //新建表单引用表定义
                    if (isAddFormTableRel) {
                        FormDefTableRel rel = new FormDefTableRel();
                        rel.setId(Guid.getNewGuid());
                        rel.setRefFormDefId(formDefId);
                        rel.setRefTableId(entity.getTableId());
                        rel.setTenantId(entity.getTenantId());
                        formDefTableRelService.create(rel);
                    }

                    //表单引入业务对象
                    if (isAddTableBusObject && StringUtil.isNotEmpty(formDefId)){
                        for (TableColumn c : listTableColumns){
                            createFieldByTableColumn(c, formDefId, busObjectId, 10);
                        }
                    }
                    jsonResult = JsonHelper.outResult(isSuccess, isSuccess?"保存成功":"保存失败");
                }
            }catch (RuntimeException ex){
                LogUtil.writeLog(ex, getClass());
                ex.printStackTrace();
            }
        }
        JsonHelper.write(response, jsonResult);
    }
}
