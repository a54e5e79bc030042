/*
 * Serves the online form designer under /workflow/smartForm/. It manages table definitions and
 * their columns, business objects that bind tables to form definitions, the form fields generated
 * from columns, form and library templates, print templates, and XML and Excel import and export.
 * Most endpoints read parameters through WebHelper or WfWebHelper, call the injected services, and
 * write a JSON result with JsonHelper.write; a few return views or file downloads instead. Column
 * work follows a fixed order: metadata is stored, then DDL runs against the default database or a
 * named external source in the dialect that source implies, then form fields are created through
 * generateFormDefFieldsByColumnIds and createFieldByTableColumn with order numbers counted from
 * the current maximum. Static lock objects serialise the column DDL in saveTableColumn and
 * business object deletion across threads, and several endpoints clear the shared memory cache or
 * the table definition cache after a change.
 */
package com.mibenex.controller.workflow;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.enums.ApplyTypeEnum;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IF2bpmProcessFormTemplateService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.model.FieldPermission;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.engine.api.model.MibenexProcessFormTemplate;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.impl.services.FieldPermissionService;
import com.mibenex.process.engine.impl.services.ProcessAppService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormCustButtonOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormGeneralOption;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.entity.FormHtmlStyleItem;
import com.mibenex.process.smartForm.api.enums.ColumnType;
import com.mibenex.process.smartForm.api.enums.FixedRelcolumn;
import com.mibenex.process.smartForm.api.enums.Fixedcolumn;
import com.mibenex.process.smartForm.api.enums.InputCtrlType;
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
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;
import com.mibenex.process.smartForm.api.models.PureFormDef;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.api.models.TableInfo;
import com.mibenex.process.smartForm.api.models.TemplateBackup;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.enums.SpeciaLPrefix;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.iservices.IGeneralFieldService;
import com.mibenex.system.security.impl.iservices.ISolutionService;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.impl.model.GeneralField;
import com.mibenex.system.security.impl.model.Solution;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.OnlineExcelUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.utils.TableStructureUtil;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.utils.WorkflowImportExport;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;


/**
 * 智能表单控制器
 */
@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController extends BaseController{
	/** 在线表单注入 */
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

	/**
	 * These three monitors serialise the physical-column statements in saveTableColumn among
	 * request threads of one JVM. The first guards creation for a new column, the second guards
	 * creation of a not-yet-created column during edit, and the third guards type and title
	 * changes. Because they are separate objects, a create and an alter arriving on different
	 * requests can still run at the same time. They are static, so every instance of the
	 * controller shares them.
	 */
	private static final Object lockExcutesaveTableColumn = new Object();
	private static final Object lockExcutesaveTableColumn2 = new Object();
	private static final Object lockExcutesaveTableColumn3 = new Object();

    /**
     * Held for the whole body of deleteFormBusObjectAndSubs, so cascade deletions of business
     * objects run one at a time within this JVM.
     */
    private static final Object lock_deleteFormBusObjectAndSubs = new Object();

    /**
     * Looks up the master process form for the formKey parameter through the smart form API. It
     * always answers with a success code and wraps the form as the data object.
     */
    @RequestMapping("getMasterProcessFormByFormKey")
    public void getMasterProcessFormByFormKey(HttpServletRequest request, HttpServletResponse response){
        String formKey = WfWebHelper.query("formKey");
        ProcessForm form = smartFormApiService.getMasterProcessForm(formKey);
        JSONObject dataObj = JsonHelper.objectToJSONObject(form);
        String result = JsonHelper.outDataObjResult(true, "", dataObj, CodeEnum.success);
        JsonHelper.write(response, result);
    }

    /**
     * Returns the id of the print template that belongs to a parent form, creating that template
     * on the first request. The template is found by parent id and the PrintExcelForm type. When
     * none exists, one is built from the parent's category, tenant and name, then saved and
     * returned, so repeated calls for the same parent reuse a single template.
     */
    @RequestMapping("getPrintExcelFormId")
    public void getPrintExcelFormId(HttpServletRequest request, HttpServletResponse response){
        String parentFormId = WebHelper.query("parentFormId");
        ProcessForm printForm  = processFormService.getModelByParentFormId(parentFormId, FormTypeEnum.PrintExcelForm.toString());
        // First call for this parent: the new template copies category and tenant from the parent
        // and marks itself master with version 0.
        if (printForm == null){
            ProcessForm form = processFormService.getModelByFormId(parentFormId);
            printForm = new ProcessForm();
            printForm.setFormId(Guid.getNewGuid());
            printForm.setFormCategoryCode(form.getFormCategoryCode());
            // The key is the print form type name, an underscore and the parent key. The name is
            // the parent name with a print template suffix, so the template can be traced to the
            // form it was made for.
            printForm.setFormKey(FormTypeEnum.PrintExcelForm.toString()+"_"+form.getFormKey());
            printForm.setIsMaster(1);
            printForm.setVersionNo(0);
            printForm.setFormType(FormTypeEnum.PrintExcelForm.toString());
            printForm.setCreatedTime(DateUtil.getCurrentDate());
            printForm.setLastModTime(DateUtil.getCurrentDate());
            // Modifier and creator fields are filled from the signed-in user at creation time.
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

    /**
     * Serves the paged table definition list in the EasyUI grid format. Sort and order come from
     * the base controller. A sort that is not a plain column name, or an order other than asc or
     * desc, is blanked before both are formatted into the ORDER BY text. For example, sort
     * TableName with order DESC gives " TableName DESC ", while order "down" gives " TableName  ".
     */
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
        // recordCount and pageCount are mutable holders that the service fills while paging. Their
        // values are read back below to produce the grid totals.
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort,order);

        // Filters come from request fields: TableName is matched with LIKE and CategoryCode
        // exactly. WfWebHelper.whereCreate turns them into the WHERE text.
        List<WhereParmItem> whereParm = new ArrayList<>();
        whereParm.add(new WhereParmItem("TableName", PrendType.like));
        whereParm.add(new WhereParmItem("CategoryCode", PrendType.equal));
        String whereStr = WfWebHelper.whereCreate(whereParm,false);

        List<TableDefinition> list = tableDefinitionService.getListByPage(whereStr,orderBy,pageIndex,pageSize,recordCount,pageCount,1);
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Null or blank means no sort and is accepted. Otherwise the value must start with a letter or
     * underscore and continue with letters, digits, underscores or dots, so "t.TableName" passes
     * while "1col" or "name desc" do not.
     */
    private static boolean isSortColumnName(String sort) {
        return sort == null || sort.trim().isEmpty() || sort.trim().matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    /*
     * 引用现存物理表
     */
    @Transactional
    @RequestMapping("importExistTableDefinition")
    public void importExistTableDefinition(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Registers a physical table that already exists, in the default database or in a named
        // external source, as a table definition. The sequence is: validate the names and the
        // physical table, insert the definition, copy its non-system columns into column metadata,
        // add any missing system columns to the physical table, and then optionally create a
        // business object, a form-to-table relation and form fields. Only the Add action does
        // anything; any other action writes an empty result.
        TableDefinition entity = new TableDefinition();
        String jsonResult = "";
        boolean isSuccess = false;
        if (WfWebHelper.getFormAction().equals(FormAction.Add)) {
            try{
                // isAddTableBusObject also switches isAddFormTableRel on further down, so asking
                // for a business object always links the form to the table as well.
                boolean isAddTableBusObject = WebHelper.queryBoolean("isAddTableBusObject");
                boolean isAddFormTableRel = WebHelper.queryBoolean("isAddFormTableRel");

                entity = WfWebHelper.queryEntity(entity);
                entity.setCreatedTime(DateUtil.getCurrentDate());
                entity.setTenantId(super.getCurrentWfUser().getTenantId());
                // The table is marked as already created and as external. deleteDbTableByTableId
                // refuses external tables, and column saves treat a created table as one that
                // needs DDL.
                entity.setIsCreateTable(true);
                entity.setIsOuterTable(true);
                entity.setTableId(Guid.getNewGuid());//主键
                String tableName = entity.getDbTableName();
                String dbSoruceCode = entity.getDbSourceCode();
                // dalType selects the SQL dialect and dbChinatype the comment variant. Both start
                // from the application settings. A named source replaces dalType, and it replaces
                // dbChinatype only when the source is dm or kingbase.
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
                // The logical name must be unique within the tenant, while the physical name is
                // checked against every definition. As a result, two definitions cannot point at
                // the same database table.
                if (this.tableDefinitionService.isExistTableName(entity.getTableName(), entity.getTenantId())) {
                    jsonResult = JsonHelper.outResult(false, entity.getTableName()+"表对象名称已存在, 本次保存失败！");
                }else if (this.tableDefinitionService.isExist("DbTableName", entity.getDbTableName())) {
                    jsonResult = JsonHelper.outResult(false, entity.getDbTableName()+"表定义中数据库表名已存在,本次保存失败！");
                } else {
                    // Without a source code, the table must exist in the default database. With
                    // one, the next check looks in that source instead. Both early returns happen
                    // before anything is written.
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
                    // The definition row is written before the columns are read, so the column
                    // rows created below can refer to its TableId.
                    isSuccess = this.tableDefinitionService.insert(entity);
                    List<String> fixeColumns = Fixedcolumn.getList();

                    // The physical column names drive both passes below. A table that yields no
                    // columns stops here with a failure message.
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
                            // A physical column whose name matches a Fixedcolumn entry in any
                            // casing is left out of the metadata, so system columns are never
                            // registered as ordinary columns.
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
                            // The title falls back to the column name when the database holds no
                            // description for the column.
                            theColumn.setColumnTitle(StringUtil.isNullOrWhiteSpace(colunm.getFieldDescription()) ? StringUtil.trim(colunm.getFieldName()) : colunm.getFieldDescription());
                            theColumn.setColumnType("base");
                            theColumn.setIsCreatedInDB(true);
                            // The physical type is mapped to the designer's data type name. That
                            // name later decides which input control createFieldByTableColumn
                            // builds.
                            String dataType = SmartTableHelper.convertDbTypeToColumnDataType(colunm.getDataType());
                            theColumn.setDataType(dataType);
                            theColumn.setCreatedTime(DateUtil.getCurrentDate());
                            theColumn.setCreator(super.getCurrentWfUser().getUserId());
                            tableColumnService.insert(theColumn);
                            listTableColumns.add(theColumn);
                        }
                    }

                    //扩展字段         生成创建的sql
                    Map<String, String> dic = Fixedcolumn.getMap();
                    // Each system column that the physical table lacks is added to it as a string
                    // of length 50, titled with the map value. Only the DDL runs; no column
                    // metadata is saved for these columns.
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
                            // DDL goes to the external source's JDBC template when a source code
                            // is set, and otherwise to the default database through
                            // MapperDbHelper.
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
                    // The new business object becomes the main one when the form has none yet, and
                    // then it gets the empty GUID as parent. Otherwise it hangs under the first
                    // business object in the form's list. Only a main object gets a FormBusObject
                    // row binding it to the form.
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
                        // busObjectId is declared outside this block because the field creation
                        // further down needs it.
                        busObjectId = Guid.getNewGuid();
                        BusObject busObject = new BusObject();
                        busObject.setBusObjectId(busObjectId);
                        busObject.setTenantId(currUser.getTenantId());
                        busObject.setCreator(currUser.getRealName());
                        // Every object made here gets order 1 and the hasMany reference type.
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
                        // The relation takes the tenant of the new definition, not the tenant of
                        // the user.
                        FormDefTableRel rel = new FormDefTableRel();
                        rel.setId(Guid.getNewGuid());
                        rel.setRefFormDefId(formDefId);
                        rel.setRefTableId(entity.getTableId());
                        rel.setTenantId(entity.getTenantId());
                        formDefTableRelService.create(rel);
                    }

                    //表单引入业务对象
                    if (isAddTableBusObject && StringUtil.isNotEmpty(formDefId)){
                        // Each registered column gets a form field, and all of them get order
                        // number 10, because that value is passed for every column. System columns
                        // added by DDL above get no field, since they are not in listTableColumns.
                        for (TableColumn c : listTableColumns){
                            createFieldByTableColumn(c, formDefId, busObjectId, 10);
                        }
                    }
                    // isSuccess reflects only the definition insert. Later steps can only report
                    // failure by throwing.
                    jsonResult = JsonHelper.outResult(isSuccess, isSuccess?"保存成功":"保存失败");
                }
            }catch (RuntimeException ex){
                // A runtime failure at any step marks the transaction rollback-only, so the
                // definition, column rows, business object and relation written so far are undone.
                // The error text then goes back as a failure.
                LogUtil.writeLog(ex, getClass());
                ex.printStackTrace();
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                jsonResult = JsonHelper.outResult(false, "保存异常：" + ex.toString() + ",详细请查看日志");
            }
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 创建系统字段
     *
     * @param request
     * @param response
     */
    @RequestMapping("createFixedcolumnByTableId")
    public void createFixedcolumnByTableId(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Adds the system columns that a table definition lacks directly to its physical table,
        // using the dialect of the table's data source.
        String tableId = WebHelper.query("tableId");
        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        //default value
        String dalType = AppConfig.getDbType();
        //default value
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(entity.getDbSourceCode())) {
            IDataBaseSourceService iDataBaseSourceService = AppUtil.getBean(IDataBaseSourceService.class);
            DataBaseSource ds = iDataBaseSourceService.getModelBydbCode(entity.getDbSourceCode());
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            // Only dm and kingbase sources replace the dialect variant; any other source keeps the
            // application default dbChinatype while dalType still follows the source.
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }
        //get default Value
        String onlineSubTableItemIsSoftDeleteString = DataDictUtil.getDictValueByKey("onlineSubTableItemIsSoftDelete", "开关设置");
        boolean onlineSubTableItemIsSoftDelete = StringUtil.isEmpty(onlineSubTableItemIsSoftDeleteString) ? false : Boolean.valueOf(onlineSubTableItemIsSoftDeleteString);
        boolean isM2M = entity.getIsManyToManyTable();
        // Many-to-many tables keep their system columns in the companion table named with the
        // "_rel" suffix, so that table is both inspected and altered.
        String dbTableName = isM2M ? entity.getDbTableName() + "_rel" : entity.getDbTableName();
        List<DBColumn> list = dataGridService.getDBColumn(dbTableName, entity.getDbSourceCode(), true);
        Map<String, String> dic;
        if (isM2M) {
            dic = FixedRelcolumn.getMap();
        } else {
            dic = Fixedcolumn.getMap();
        }
        // IsDeleted is only added when the soft-delete switch is set; an empty dictionary value
        // counts as off.
        if (onlineSubTableItemIsSoftDelete) {
            dic.put("IsDeleted","是否软删除0否，1是");
        }
        int n = 0;
        for (String key : dic.keySet()) {
            boolean isExist = false;
            for (DBColumn item : list) {
                // Names are compared case-insensitively, so a column that already exists in
                // different casing is not added again.
                if (key.toLowerCase().equals(item.getFieldName().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false) {
                TableColumn item = new TableColumn();
                n++;

                item.setColumnTitle(dic.get(key));
                item.setColumnName(key);

                // IsDeleted is created as int, and every other system column as a string of length
                // 50.
                if (key.equalsIgnoreCase("IsDeleted")) {
                    item.setDataType("int");
                } else {
                    item.setDataType("string");
                    item.setAttrLength(50);
                }

                item.setColumnType("base");

                // This only alters the physical table; no TableColumn row is saved here, so the
                // new columns do not appear in the table's column metadata. Each column is added
                // by its own statement, so if one fails, the earlier ones remain and the exception
                // leaves without writing a result.
                String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, dbTableName, item);
                if (StringUtil.isNotEmpty(entity.getDbSourceCode())) {
                    JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(entity.getDbSourceCode());
                    sqlHelper.execute(sql);
                } else {
                    MapperDbHelper.execute(sql);
                }
            }
        }

        // n counts only the columns actually added, so 0 means the table already had them all.
        String jsonResult = JsonHelper.outResult(true, StringUtil.format("新增生成{0}个系统字段", n));
        JsonHelper.write(response, jsonResult);
    }
    /**
     * 根据列名创建租户号、创建人和创建时间字段
     *
     * @param request
     * @param response
     */
    @RequestMapping("createColumnByColumnNames")
    public void createColumnByFieldNames(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Registers up to three standard columns on a table: tenant, creator id and creation time.
        // Each is stored as metadata, created physically when the table exists, and optionally
        // given a form field. columnNames is split by CollectionUtil.stringToIList, and
        // maxFieldOrderNo is the highest field order number the caller already has.
        String tableId = WebHelper.query("tableId");
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        String columnNames = WebHelper.query("columnNames");
        // maxFieldOrderNo is read as an int and is only used when both the form and business
        // object ids are given.
        int maxFieldOrderNo = WebHelper.queryInt("maxFieldOrderNo");
        List<String> listColumnName = CollectionUtil.stringToIList(columnNames);

        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        String dbtableName = entity.getDbTableName();
        String dbSourceCode = entity.getDbSourceCode();

        //default value
        String dalType = AppConfig.getDbType();
        //default value
        String dbChinatype = AppConfig.getDbChinatype();
        // Dialect and comment variant are chosen the same way as in importExistTableDefinition:
        // the defaults come from the application settings, a source overrides the dialect, and
        // only dm or kingbase override the variant.
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            IDataBaseSourceService iDataBaseSourceService = AppUtil.getBean(IDataBaseSourceService.class);
            DataBaseSource ds = iDataBaseSourceService.getModelBydbCode(dbSourceCode);
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }

        Boolean isCreateTableinDB = entity.getIsCreateTable();
        //get tablecolumn in System Datbase
        List<TableColumn> listColumn = tableColumnService.getTableColumnList(tableId);
        //get tablecolumn in DB
        List<DBColumn> dbColumnlist = dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), false);

        Map<String, String> dic = new HashMap<>();
        // Only TenantId, creatorId and createdTime are recognised, in any casing; other names are
        // ignored and repeats collapse into one key. The key always uses the spelling given here.
        for (String columnName : listColumnName) {
            if (columnName.equalsIgnoreCase("TenantId")) {
                dic.put("TenantId", "租户号");
            } else if (columnName.equalsIgnoreCase("creatorId")) {
                dic.put("creatorId", "创建人Id");
            } else if (columnName.equalsIgnoreCase("createdTime")) {
                dic.put("createdTime", "创建时间");
            }
        }

        int n = 0;
        for (String key : dic.keySet()) {
            boolean isExist = false;
            // Existence is checked against the saved column metadata, not against the physical
            // table.
            for (TableColumn item : listColumn) {
                if (key.toLowerCase().equals(item.getColumnName().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false) {
                TableColumn item = new TableColumn();
                // Each added column gets a fresh id and is tied to the requested table and to the
                // current user's tenant.
                item.setColumnId(Guid.getNewGuid());

                n++;

                item.setTableId(tableId);
                item.setTenantId(super.getCurrentWfUser().getTenantId());
                item.setColumnTitle(dic.get(key));
                item.setColumnName(key);

                // createdTime becomes datetime and the others string. The length of 50 is set on
                // both.
                if (key.equals("createdTime")) {
                    item.setDataType("datetime");
                } else {
                    item.setDataType("string");
                }

                item.setAttrLength(50);
                // The flag copies the table's created state before the DDL below runs, so it is
                // true even if that statement then fails.
                item.setIsCreatedInDB(entity.getIsCreateTable());
                item.setDefaultValue("");
                item.setCreatedTime(DateUtil.getCurrentDate());
                // The creator stored on the column row is the user's real name, not the user id.
                item.setCreator(super.getCurrentWfUser().getRealName());
                item.setIsSysField(false);
                item.setColumnType("base");

                // The metadata row is inserted before the column is created in the database. If
                // the DDL throws, the row stays and the exception leaves the method.
                tableColumnService.insert(item);

                // Tables not yet created in the database only get metadata; their columns come
                // into being with the table.
                if (entity.getIsCreateTable()) {
                    String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, entity.getDbTableName(), item);
                    if (StringUtil.isNotEmpty(entity.getDbSourceCode())) {
                        JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(entity.getDbSourceCode());
                        sqlHelper.execute(sql);
                    } else {
                        MapperDbHelper.execute(sql);
                    }
                }

                // A form field is only added when both formDefId and busObjectId are given.
                if (StringUtil.isNotEmpty(formDefId) && StringUtil.isNotEmpty(busObjectId)) {
                    // n is raised before this call, so order numbers go up in steps of 3 from the
                    // given maximum. For example, a maximum of 10 gives 13, 16 and 19. HashMap
                    // order is not fixed, so which column gets which number can vary.
                    createFieldByTableColumn(item, formDefId, busObjectId, maxFieldOrderNo + (n * 3));
                }
            }
        }

        String jsonResult = JsonHelper.outResult(true, StringUtil.format("新增生成{0}个系统字段", n));
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 创建创建人信息和时间
     *
     * @param request
     * @param response
     */
    @RequestMapping("createCreatedIdAndTime")
    public void createCreatedIdAndTime(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Table, form and business object ids plus the current maximum field order number come
        // from the request. The table must be registered, because its definition supplies the
        // physical name and the data source.
        String tableId = WebHelper.query("tableId");
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        int maxFieldOrderNo = WebHelper.queryInt("maxFieldOrderNo");

        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        String dbtableName = entity.getDbTableName();
        String dbSourceCode = entity.getDbSourceCode();

        //default value
        String dalType = AppConfig.getDbType();
        //default value
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            IDataBaseSourceService iDataBaseSourceService = AppUtil.getBean(IDataBaseSourceService.class);
            DataBaseSource ds = iDataBaseSourceService.getModelBydbCode(dbSourceCode);
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }

        Boolean isCreateTableinDB = entity.getIsCreateTable();
        //get tablecolumn in System Datbase
        List<TableColumn> listColumn = tableColumnService.getTableColumnList(tableId);
        //get tablecolumn in DB
        List<DBColumn> dbColumnlist = dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), false);

        // Only these two columns are handled; anything else follows the same rules as
        // createColumnByColumnNames.
        Map<String, String> dic = new HashMap<String, String>();
        dic.put("creatorId", "创建人Id");
        dic.put("createdTime", "创建时间");


        int n = 0;
        for (String key : dic.keySet()) {
            boolean isExist = false;
            // A column already present in metadata under either name, in any casing, is skipped
            // and does not advance n.
            for (TableColumn item : listColumn) {
                if (key.toLowerCase().equals(item.getColumnName().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false) {
                TableColumn item = new TableColumn();
                item.setColumnId(Guid.getNewGuid());

                n++;

                item.setTableId(tableId);
                item.setTenantId(super.getCurrentWfUser().getTenantId());
                item.setColumnTitle(dic.get(key));
                item.setColumnName(key);

                // createdTime is stored as datetime, so its generated form field becomes a
                // date-time picker in createFieldByTableColumn, while creatorId stays a text
                // field.
                if (key.equals("createdTime")) {
                    item.setDataType("datetime");
                } else {
                    item.setDataType("string");
                }

                item.setAttrLength(50);
                item.setIsCreatedInDB(entity.getIsCreateTable());
                item.setDefaultValue("");
                item.setCreatedTime(DateUtil.getCurrentDate());
                item.setCreator(super.getCurrentWfUser().getRealName());
                item.setIsSysField(false);
                item.setColumnType("base");

                // For each new column the metadata row is saved first, then the DDL runs when the
                // table exists, then the form field is added. A failing DDL statement leaves the
                // row behind and propagates.
                tableColumnService.insert(item);

                if (entity.getIsCreateTable()) {
                    String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, entity.getDbTableName(), item);
                    if (StringUtil.isNotEmpty(entity.getDbSourceCode())) {
                        JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(entity.getDbSourceCode());
                        sqlHelper.execute(sql);
                    } else {
                        MapperDbHelper.execute(sql);
                    }
                }

                if (StringUtil.isNotEmpty(formDefId) && StringUtil.isNotEmpty(busObjectId)) {
                    // As above, field order numbers are the maximum plus 3, 6 and so on, in map
                    // iteration order.
                    createFieldByTableColumn(item, formDefId, busObjectId, maxFieldOrderNo + (n * 3));
                }
            }
        }

        String jsonResult = JsonHelper.outResult(true, StringUtil.format("新增生成{0}个系统字段", n));
        JsonHelper.write(response, jsonResult);
    }

    /**
     * This rewrites IsCreatedInDB on every column of the table with one update per column,
     * including columns whose flag does not change.
     */
    private void checklistDbColunmIsCreatedInDB(String tableId) {
        // An empty tableId does nothing, and the endpoint still reports success.
        if (StringUtil.isEmpty(tableId)) {
            return;
        }
        // Physical columns are read with the third argument set to true, as the import does. A
        // metadata column is marked created exactly when a physical column with the same name,
        // ignoring case, is found, so a column dropped outside the designer turns back to not
        // created.
        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        List<TableColumn> listColumn = tableColumnService.getTableColumnList(tableId);
        List<DBColumn> dbColumnlist = dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), true);
        for (TableColumn col : listColumn) {
            boolean isExist = false;
            for (DBColumn db : dbColumnlist) {
                // A column counts as created when a physical column has the same name, ignoring
                // case.
                if (col.getColumnName().toLowerCase().equals(db.getFieldName().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            col.setIsCreatedInDB(isExist);
            tableColumnService.update(col);
        }

    }


    /**
     * 检查校验表字段
     *
     * @param request
     * @param response
     */
    @RequestMapping("checklistDbfieldIsCreatedInDB")
    public void checklistDbfieldIsCreatedInDB(HttpServletRequest request, HttpServletResponse response) {
        // Resyncs the created flags of a table's columns with its physical table and always
        // reports completion. The message asks the user to look at the status column in the list.
        String tableId = WebHelper.query("tableId");
        checklistDbColunmIsCreatedInDB(tableId);
        String jsonResult = JsonHelper.outResult(true, "校验完成，请留意列表中状态的结果");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除表字段
     *
     * @param request
     */
    @RequestMapping("deleteColumnById")
    public void deleteColumnById(HttpServletRequest request, HttpServletResponse response) {
        // Deletes a column's metadata and every form field that uses it, but refuses while any
        // form template still references one of those fields.
        String columnId = WebHelper.query("columnId");
        IUser iUser = WebHelper.getCurrentUser();

        // Form fields are looked up within the current user's tenant only.
        List<FormDefField> listFormDefField = formDefFieldService.getListByColumnId(columnId, iUser.getTenantId());
        // The ids of every form field bound to the column are collected first, so that each one
        // can be searched for in the templates.
        List<String> listFieldId = CollectionUtil.listT2ListString(listFormDefField, "fieldId");
        // 字段控件已在表单模板中使用时不允许删除
        for (String fieldId : listFieldId) {
            // A template is matched by its content containing the field id, so a template in which
            // that id occurs only as text also blocks the delete.
            List<ProcessForm> listForm = processFormService.getListByLikeTemplateContent(fieldId, iUser.getTenantId());
            if (CollectionUtil.isNotNullOrWhiteSpace(listForm)) {
                List<String> listformName = CollectionUtil.listT2ListString(listForm, "formName");
                String names = CollectionUtil.list2String(listformName);
//                Return prompt information
                String jsonResult = JsonHelper.outResult(false, "本字段已在下列表单模板使用<br>【" + names + "】<br>如需删除请先删除模板中的对应控件。<br>本字段控件ID：" + fieldId);
                JsonHelper.write(response, jsonResult);
                // The first field found in use stops the delete, and its templates alone are
                // reported; nothing has been removed at this point.
                return;
            }
        }

        // Only the column metadata and its form fields are removed. The physical database column
        // is not dropped here.
        tableColumnService.delete(columnId);
        //清理字段时候同时清理所有对应的模板字段中使用的
        formDefFieldService.deleteByColumnId(columnId);

        String jsonResult = JsonHelper.outResult(true, "删除成功！");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 生成数据库字段
     *
     * @param request
     */
    @RequestMapping("generateDBColumn")
    public void generateDBColumn(HttpServletRequest request, HttpServletResponse response) {
        // Creates in the physical table every registered base column that is missing, then saves
        // each column's flag. A failure stops the loop: columns handled before it keep their DDL
        // and flag updates, and the exception text goes back as a failure.
        String tableId = WebHelper.query("tableId");
        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        String dbSourceCode = entity.getDbSourceCode();
        //default value
        String dalType = AppConfig.getDbType();
        //default value
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            IDataBaseSourceService iDataBaseSourceService = AppUtil.getBean(IDataBaseSourceService.class);
            DataBaseSource ds = iDataBaseSourceService.getModelBydbCode(dbSourceCode);
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }
        // Only columns of type base are considered, and other column types are never created by
        // this action.
        List<TableColumn> listColumn = tableColumnService.getTableColumnList(tableId, ColumnType.base.toString());
        // The physical column list is read once before the loop, so it reflects the table as it
        // was when the request started.
        List<DBColumn> dbColumnlist = dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), false);
        int n = 0;
        try {
            for (TableColumn col : listColumn) {
                boolean isExist = false;
                for (DBColumn db : dbColumnlist) {
                    if (col.getColumnName().toLowerCase().equals(db.getFieldName().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                // Existing columns are still updated, so this pass also corrects stale
                // IsCreatedInDB flags.
                col.setIsCreatedInDB(isExist);
                if (!isExist) {
                    String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, entity.getDbTableName(), col);
                    if (StringUtil.isNotEmpty(dbSourceCode)) {
                        JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(dbSourceCode);
                        sqlHelper.execute(sql);
                    } else {
                        MapperDbHelper.execute(sql);
                    }
                    // The flag is set to true only after the DDL has returned without an
                    // exception.
                    col.setIsCreatedInDB(true);
                }
                tableColumnService.update(col);
            }
            String jsonResult = JsonHelper.outResult(true, "创建完成，您可以再次使用“检查校验表字段”功能进行二次校验！");
            JsonHelper.write(response, jsonResult);
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex, this.getClass());
            String jsonResult = JsonHelper.outResult(false, "保存异常：" + ex.toString() + ",详细请查看日志");
            JsonHelper.write(response, jsonResult);
        }
    }
	
	@Transactional
	@RequestMapping(value = "generateOneDBColumn")
	public void generateOneDBColumn(HttpServletRequest request, HttpServletResponse response) {
		// Creates the physical column for one registered column when it is missing, and marks the
		// column as created either way. Existence is checked by listing the external source's
		// columns when a source code is set, and through dataGridService for the default database.
		String tableId = WebHelper.query("tableId");
		String columnId = WebHelper.query("columnId");
		TableDefinition table = tableDefinitionService.getModelByTableId(tableId);
		String dbTableName = table.getDbTableName();
		String dbSourceCode = table.getDbSourceCode();
		TableColumn tableColumn = tableColumnService.getModel(columnId);
		
		String dalType = AppConfig.getDbType();
		String dbChinatype = AppConfig.getDbChinatype();

		if (StringUtil.isNotEmpty(table.getDbSourceCode())) {
			IDataBaseSourceService dataBaseSourceService = AppUtil.getBean(IDataBaseSourceService.class);
			
			DataBaseSource ds = dataBaseSourceService.getModelBydbCode(table.getDbSourceCode());
			dalType = SmartTableHelper.getDbTypeByDbSource(ds);
			
			if(ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
				//达梦和金仓，使用中文comment模式
				dbChinatype=ds.getDbType();
			}
		}
		String sql;
		try {
			boolean isExist = StringUtil.isNotEmpty(dbSourceCode)
					? isExistedDBColumnBySource(dbTableName, dbSourceCode, tableColumn.getColumnName())
					: dataGridService.isExistedDBColumn(dbTableName, tableColumn.getColumnName());
			
			if (!isExist) {
				sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, dbTableName, tableColumn);
				SmartTableHelper.executeSql(sql, dbSourceCode);

				// Oracle keeps column titles as separate COMMENT statements, so a second statement
				// runs only for Oracle and only when the column has a title.
				if (dalType.equalsIgnoreCase(DalType.oracle.toString())
						&& StringUtil.isNotEmpty(tableColumn.getColumnTitle()) ) {
					sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, tableColumn.getColumnName(),
							tableColumn.getColumnTitle());
					SmartTableHelper.executeSql(sql, dbSourceCode);
				}
			}
			// The flag is set even when the column already existed, so this call also repairs a
			// stale false flag.
			tableColumn.setIsCreatedInDB(true);
			tableColumnService.update(tableColumn);
			String jsonResult = JsonHelper.outResult(true, "生成【" + tableColumn.getColumnTitle() + "】的物理字段成功");
			JsonHelper.write(response, jsonResult);
		} catch (Exception ex) {
			// Every exception, checked or not, is caught here, so the transactional proxy sees a
			// normal return and the error text goes back as a failure result.
			LogUtil.writeLog(ex.toString(), this.getClass());
			String jsonResult = JsonHelper.outResult(false, "生成异常：" + ex.toString() + ",详细请查看日志");
			JsonHelper.write(response, jsonResult);
		}
	}
	
	/**
	 * Returns true on the first physical column whose name equals columnName ignoring case, and
	 * false when there is no match or the list is empty.
	 */
	private boolean isExistedDBColumnBySource(String dbTableName, String dbSourceCode, String columnName) {
		for (DBColumn db : dataGridService.getDBColumn(dbTableName, dbSourceCode, false)) {
			if (db.getFieldName().equalsIgnoreCase(columnName)) {
				return true;
			}
		}
		return false;
	}

	@RequestMapping(value = "saveFormDefTableRel")
	public void saveFormDefTableRel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Links a form definition to a table definition. It then optionally makes the table a
		// business object of the form and generates form fields for all of the table's columns.
		String jsonResult = "";
		boolean isSuccess = false;
		FormDefTableRel rel = new FormDefTableRel();
		
		String refFormDefId = WebHelper.query("refFormDefId");
		String refTableId = WebHelper.query("refTableId");
		boolean isAddTableBusObject=WebHelper.queryBoolean("isAddTableBusObject",false);
		
		boolean isAddFormField=WebHelper.queryBoolean("isAddFormField",false);
		
		// Both ids are required, and a pair that is already linked is refused before anything is
		// written.
		if (StringUtil.isEmpty(refFormDefId) || StringUtil.isEmpty(refTableId)) {
			jsonResult = JsonHelper.outResult(false, "提交参数不能为空！");
			JsonHelper.write(response, jsonResult);
			return;
		}
		if (formDefTableRelService.isExistRel(refFormDefId,refTableId)) {
			jsonResult = JsonHelper.outResult(false, "关联已存在，保存失败！");
			JsonHelper.write(response, jsonResult);
			return;
		}
		else {
			rel.setRefFormDefId(refFormDefId);
			rel.setRefTableId(refTableId);
			rel.setId(Guid.getNewGuid());
			isSuccess = formDefTableRelService.insert(rel);
			jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		}
		
		if(isAddTableBusObject && StringUtil.isNotEmpty(refFormDefId)) {
			
			IUser currUser = WebHelper.getCurrentUser();
			
			//添加业务对象
			String refTableTitle = WebHelper.query("refTableTitle");
			FormDefInfo formDefInfo = smartFormApiService.getFormDefInfo(refFormDefId,true);
			
			List<BusObjectInfo> listBusObjectInfos = formDefInfo.getBusObjectInfoList();
			
			// The main or sub rule matches importExistTableDefinition: when there is no existing
			// object, the new one is main with the empty GUID as parent; otherwise the first
			// listed object is its parent.
			boolean isMain=false;
			if(CollectionUtil.isNullOrWhiteSpace(listBusObjectInfos)) {
				isMain=true;
			}	
			String parentId = Guid.getEmpty();
			if(!isMain) {
				parentId = listBusObjectInfos.get(0).getBusObjectId();
			}	
			BusObject busObject = new BusObject();
			busObject.setBusObjectId(Guid.getNewGuid());
			busObject.setTenantId(currUser.getTenantId());
			busObject.setCreator(currUser.getRealName());
			busObject.setOrderNo(1);
			busObject.setRefType("hasMany");
			busObject.setParentId(parentId);
			busObject.setRefTableId(refTableId);
			busObject.setBusObjectTitle(refTableTitle);
			busObject.setIsMain(isMain);
			busObject.setCreatedTime(DateUtil.getCurrentDate());			
			busObjectService.create(busObject);
			
			if (isMain) {
				FormBusObject re = new FormBusObject();
				re.setId(Guid.getNewGuid());
				re.setFormDefId(refFormDefId);
				re.setBusObjectId(busObject.getBusObjectId());
				re.setTenantId(busObject.getTenantId());
				formBusObjectService.insert(re);
			}			
			if(isAddFormField) {			
				 // Each column is passed on its own with sort number -1, so every call re-reads
				 // the current maximum order number and continues from it. Columns that already
				 // have a field for this object are skipped.
				 List<TableColumn> listColumns = tableColumnService.getTableColumnList(refTableId);
				 for(TableColumn column:listColumns) {
					 generateFormDefFieldsByColumnIds(refFormDefId,busObject.getBusObjectId(),column.getColumnId(),-1);
				 }
			}
		}
		
		// The written result reflects the relation insert only.
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping(value = "getTablDefinitionBusObjectModel")
	public void getTableDefinitionBusObjectModel(HttpServletRequest request, HttpServletResponse response) {
		// The business object id arrives as keyId. The table definition found through it is
		// returned; when none is found, the result is a failure with a not-found message.
		String busObjectId = WebHelper.query("keyId");
		TableDefinition tableDefinition = tableDefinitionService.getModelInfoByBusObjectId(busObjectId);
		if (tableDefinition != null) {
			JSONObject jObject = JsonHelper.objectToJSONObject(tableDefinition);
			String jsonResult = JsonHelper.outResult(true, "", jObject);

			JsonHelper.write(response, jsonResult);
		} else {
			String jsonResult = JsonHelper.outResult(false, "找不到数据");
			JsonHelper.write(response, jsonResult);
		}
	}
	
	@Transactional
	@RequestMapping(value = "saveTableDefinition")
	public void saveTableDefinition(HttpServletRequest request, HttpServletResponse response) {
		// Creates or edits a table definition. On Add, the physical name is derived from the
		// logical name and, in multi-tenant mode, from the tenant id. On Edit, the physical name
		// is recomputed only while the table has not been created in the database, so an existing
		// physical table keeps its name.
		TableDefinition entity = new TableDefinition();
		String jsonResult = "";
		boolean isSuccess = false;
		IUser currUser = WebHelper.getCurrentUser();

		if (WfWebHelper.getFormAction().equals(FormAction.Add)) {

			boolean isAddTableBusObject=WebHelper.queryBoolean("isAddTableBusObject",false);
			String formDefId = WebHelper.query("formDefId");
						
			WfWebHelper.queryEntity(entity);
						
			entity.setCreatedTime(DateUtil.getCurrentDate());
			
			String dbTableName;
			// Multi-tenant names are the ct_ prefix value, then the tenant id with unsupported
			// characters replaced, an underscore and the table name. Single-tenant names are the
			// prefix followed by the table name.
			if (TenantUtil.getIsMultiTenant()) {
				dbTableName = StringUtil.format("{0}{1}_{2}", SpeciaLPrefix.ct_.toString(), TenantUtil.replaceTenantIdUnsupportedChar(entity.getTenantId()),
						entity.getTableName());
			}
			else
				dbTableName = StringUtil.format("{0}{1}", SpeciaLPrefix.ct_.toString(), entity.getTableName());
			entity.setDbTableName(dbTableName);
			entity.setTableId(Guid.getNewGuid());
			
			// The logical name is checked within the tenant and the physical name across every
			// definition; either match refuses the save.
			if (tableDefinitionService.isExistTableName(entity.getTableName(),entity.getTenantId())) {
				jsonResult = JsonHelper.outResult(false, entity.getTableName() + "实体名已存在，本次保存失败！");
			} else if (tableDefinitionService.isExist("DbTableName", entity.getDbTableName())) {
				jsonResult = JsonHelper.outResult(false, entity.getTableName() + "数据库表名已存在，本次保存失败！");
			} else {
				isSuccess = tableDefinitionService.insert(entity);
				
				// When formDefId is supplied, the new table is always related to that form,
				// whether or not a business object is requested.
				if(StringUtil.isNotEmpty(formDefId)) {
					FormDefTableRel rel = new FormDefTableRel();
					rel.setRefFormDefId(formDefId);
					rel.setRefTableId(entity.getTableId());
					rel.setId(Guid.getNewGuid());
					formDefTableRelService.insert(rel);
				}
				
				if(isAddTableBusObject && StringUtil.isNotEmpty(formDefId)) {
										
					FormDefInfo formDefInfo = smartFormApiService.getFormDefInfo(formDefId,true);
					
					List<BusObjectInfo> listBusObjectInfos = formDefInfo.getBusObjectInfoList();
					
					boolean isMain=false;
					if(CollectionUtil.isNullOrWhiteSpace(listBusObjectInfos)) {
						isMain=true;
					}	
					String parentId = Guid.getEmpty();
					if(!isMain) {
						parentId = listBusObjectInfos.get(0).getBusObjectId();
					}	
					BusObject busObject = new BusObject();
					busObject.setBusObjectId(Guid.getNewGuid());
					// Here the business object takes the tenant of the table definition rather
					// than the current user's tenant.
					busObject.setTenantId(entity.getTenantId());
					busObject.setCreator(currUser.getRealName());
					busObject.setOrderNo(1);
					busObject.setRefType("hasMany");
					busObject.setParentId(parentId);
					busObject.setRefTableId(entity.getTableId());
					busObject.setBusObjectTitle(entity.getTableTitle());
					busObject.setIsMain(isMain);
					busObject.setCreatedTime(DateUtil.getCurrentDate());			
					busObjectService.create(busObject);
					
					if (isMain) {
						FormBusObject re = new FormBusObject();
						re.setId(Guid.getNewGuid());
						re.setFormDefId(formDefId);
						re.setBusObjectId(busObject.getBusObjectId());
						re.setTenantId(busObject.getTenantId());
						formBusObjectService.insert(re);
					}
				}
							
				// The definition cache is cleared so that readers of table definitions see the new
				// row.
				tableDefinitionService.cleanTableDefinitionCache();
				
				jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
			}
		} else if (WfWebHelper.getFormAction().equals(FormAction.Edit)) {
			// Old names are captured before the request overlay, so the duplicate checks below run
			// only when a name actually changes, compared ignoring case.
			entity = tableDefinitionService.getModelByTableId(WfWebHelper.getKeyId());

			boolean isCreateTable = entity.getIsCreateTable();
			String oldTableName = entity.getTableName();
			String oldDbTableName = entity.getDbTableName();
			
			entity = WfWebHelper.queryEntity(entity);

			if (!oldTableName.equalsIgnoreCase(entity.getTableName())
					&& tableDefinitionService.isExistTableName(entity.getTableName(),entity.getTenantId())) {
				jsonResult = JsonHelper.outResult(false, entity.getTableName() + "实体名已存在，本次保存失败！");
				JsonHelper.write(response, jsonResult);
				return;
			}

			if (!oldDbTableName.equalsIgnoreCase(entity.getDbTableName())
					&& tableDefinitionService.isExist("DbTableName", entity.getDbTableName())) {
				jsonResult = JsonHelper.outResult(false, entity.getTableName() + "数据库表名已存在，本次保存失败！");
				JsonHelper.write(response, jsonResult);
				return;
			}
			
			if (!isCreateTable) {
				String dbTableName;
				if (TenantUtil.getIsMultiTenant()) {
					// On edit, the tenant id has "-" and "_" removed directly. For example, tenant
					// "a-b_c" contributes "abc" to the physical name.
					dbTableName = StringUtil.format("{0}{1}_{2}", SpeciaLPrefix.ct_.toString(), entity.getTenantId().replace("-", "").replace("_", ""),
							entity.getTableName());
				} 
				else
					dbTableName = StringUtil.format("{0}{1}", SpeciaLPrefix.ct_.toString(), entity.getTableName());
				entity.setDbTableName(dbTableName);
			}
			
			isSuccess = tableDefinitionService.update(entity);
			tableDefinitionService.cleanTableDefinitionCache();
			jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		}

		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 保存表字段
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "saveTableColumn")
	public void saveTableColumn(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Saves a column definition. A new column, one without a columnId, is checked for a
		// duplicate name, stored, created physically when its table exists and it is not virtual,
		// and optionally given a form field. An existing column is reloaded, overlaid with the
		// request, and its physical column is created or altered as needed.
		TableColumn column = new TableColumn();
		column = WebHelper.queryEntity(column);
		// columnType must be sent, because the virtual check is called on it. Virtual columns
		// never produce DDL.
		String columnType=column.getColumnType();
		boolean isVirtualField = columnType.equalsIgnoreCase(ColumnType.virtual.toString());
		IUser currUser = WebHelper.getCurrentUser();
		String jsonResult="";
		boolean success = false;
        //业务对象Id
		String  busObjectId=WebHelper.query("busObjectId");
		String  formDefId=WebHelper.query("formDefId");
		int maxFieldOrderNo = WebHelper.queryInt("maxFieldOrderNo");
	    String dalType = AppConfig.getDbType();
		String dbChinatype = AppConfig.getDbChinatype();
		try {
			TableDefinition table = tableDefinitionService.getModelByTableId(column.getTableId());
			String dbTableName = table.getDbTableName();
			// isCreateTable decides whether any DDL runs at all. For a table not yet created,
			// columns live only as metadata until the table is built.
			boolean isCreateTable=table.getIsCreateTable();
			if(StringUtil.isNotEmpty(table.getDbSourceCode())){
				dalType = SmartTableHelper.getDbTypeByDbSourceCode(table.getDbSourceCode());
			}
			//新建字段时插入表字段
			if (StringUtil.isEmpty(column.getColumnId())) {
				column.setColumnId(Guid.getNewGuid());
				column.setTenantId(currUser.getTenantId());
				column.setCreator(currUser.getRealName());
				// The created flag is set before the insert, so the stored row says created before
				// its DDL has run.
				if(isCreateTable && !isVirtualField ){
				    column.setIsCreatedInDB(true);
				}
				String res = isExistTableColumn(column);
				if (!res.equals("")) {
					jsonResult = JsonHelper.outResult(false, res);
					JsonHelper.write(response, jsonResult);
					return;
				}

				success = tableColumnService.create(column);
				//清空缓存供其他引用
				tableDefinitionService.cleanTableDefinitionCache();
				if(isCreateTable && !isVirtualField) {
					//根据基础表生成的数据表中无此字段时才创建数据表字段
					boolean isExist = isExistedDBColumnBySource(dbTableName, table.getDbSourceCode(), column.getColumnName());
					if (!isExist){
						synchronized (lockExcutesaveTableColumn) {
							if (StringUtil.isNotEmpty(table.getDbSourceCode())) {
								IDataBaseSourceService service = AppUtil.getBean(IDataBaseSourceService.class);
								DataBaseSource ds = service.getModelBydbCode(table.getDbSourceCode());
								String dbType = SmartTableHelper.getDbTypeByDbSource(ds);
								// For an external source, the comment variant is reset to none,
								// and only dm or kingbase override it. The application's own
								// variant is not used for external sources.
								dbChinatype = DalType.none.toString();
								if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
									dbChinatype = ds.getDbType();
								}
								String sql = SmartTableHelper.getCreateColumnSql(dbType, dbChinatype, dbTableName, column);
								JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(table.getDbSourceCode());
								sqlHelper.execute(sql);
								if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
									// The Oracle comment targets DbColumnName when it is set, and
									// ColumnName otherwise.
									String dbColumnName = !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getDbColumnName() : column.getColumnName();
									sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, dbColumnName, column.getColumnTitle());
									sqlHelper.execute(sql);
								}
							} else {
								// The default database uses the application settings directly for
								// both the dialect and the comment variant.
								String sql = SmartTableHelper.getCreateColumnSql(AppConfig.getDbType(), AppConfig.getDbChinatype(), dbTableName, column);
								MapperDbHelper.execute(sql);
								if (dalType.equalsIgnoreCase(DalType.oracle.toString())) {
									String dbColumnName = !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getDbColumnName() : column.getColumnName();
									sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, dbColumnName, column.getColumnTitle());
									MapperDbHelper.execute(sql);
								}
							}
						}
					}
				}
				// A field is generated only when both ids are present. maxFieldOrderNo is passed
				// through, so this single column gets that number plus 3.
				if(StringUtil.isNotEmpty(busObjectId) && StringUtil.isNotEmpty(formDefId)){
				    generateFormDefFieldsByColumnIds(formDefId, busObjectId, column.getColumnId(), maxFieldOrderNo);
				}
				JSONObject jsonObject = JsonHelper.objectToJSONObject(column);
				jsonResult = JsonHelper.outResult(success, "保存成功", jsonObject);
			}else{//编辑字段
				// The stored column is reloaded and its old title, name, type and length are kept.
				// The request is overlaid on it next, and the comparisons below need the previous
				// values.
				column = tableColumnService.getModelByColumnId(column.getColumnId());
				String oldTitle=column.getColumnTitle();
				String oldColumnName=column.getColumnName();
				String oldDataType=column.getDataType();
				int  oldLen=column.getAttrLength();
				column = WebHelper.queryEntity(column);
				// The duplicate-name check runs only when the name changes ignoring case, while
				// isExistTableColumn itself compares names exactly.
				if(!oldColumnName.equalsIgnoreCase(column.getColumnName())){
					String res=isExistTableColumn(column);
					if(!res.equals("")){
						jsonResult = JsonHelper.outResult(false, res);
						JsonHelper.write(response, jsonResult);
						return;
					}
				}
				//字段尚未在数据库中创建时，更新字段时创建
				if(isCreateTable && !column.getIsCreatedInDB()&& !isVirtualField) {
					//根据基础表生成的数据表中无此字段时才创建数据表字段
					boolean isExist = isExistedDBColumnBySource(dbTableName, table.getDbSourceCode(), column.getColumnName());
					if (!isExist){
						synchronized (lockExcutesaveTableColumn2) {
							if (StringUtil.isNotEmpty(table.getDbSourceCode())) {
								IDataBaseSourceService service = AppUtil.getBean(IDataBaseSourceService.class);
								DataBaseSource ds = service.getModelBydbCode(table.getDbSourceCode());
								String dbType = SmartTableHelper.getDbTypeByDbSource(ds);
								dbChinatype = DalType.none.toString();
								if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
									dbChinatype = ds.getDbType();
								}
								String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, dbTableName, column);
								JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(table.getDbSourceCode());
								sqlHelper.execute(sql);
								if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
									String dbColumnName = !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getDbColumnName() : column.getColumnName();
									sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, dbColumnName, column.getColumnTitle());
									sqlHelper.execute(sql);
								}
							} else {
								String sql = SmartTableHelper.getCreateColumnSql(AppConfig.getDbType(), AppConfig.getDbChinatype(), dbTableName, column);
								MapperDbHelper.execute(sql);
								if (dalType.equalsIgnoreCase(DalType.oracle.toString())) {
									String dbColumnName = !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getDbColumnName() : column.getColumnName();
									sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, dbColumnName, column.getColumnTitle());
									MapperDbHelper.execute(sql);
								}
							}
						}
					}
					column.setIsCreatedInDB(true);
				}else if(isCreateTable && column.getIsCreatedInDB()&& !isVirtualField){
					synchronized (lockExcutesaveTableColumn3) {
						String sql = "";
						if (!column.getDataType().equalsIgnoreCase(oldDataType)) {
							sql = SmartTableHelper.getModifyDataTypeColumnSql(dalType,dbChinatype, dbTableName, column);
						} else if (column.getDataType().equalsIgnoreCase("string")
								&& column.getDataType().equalsIgnoreCase(oldDataType)
								&& column.getAttrLength() != oldLen) {
							sql = SmartTableHelper.getModifyDataTypeColumnSql(dalType,dbChinatype, dbTableName, column);
						}
						if (!oldTitle.equalsIgnoreCase(column.getColumnTitle())) {
							if (StringUtil.isNotEmpty(sql)) {
								SmartTableHelper.executeSql(sql, table.getDbSourceCode());
							}
							sql = SmartTableHelper.getModifyColumnTitleSql(dbTableName, column);
						}
						if (StringUtil.isNotEmpty(table.getDbSourceCode()) && StringUtil.isNotEmpty(sql)) {
							JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(table.getDbSourceCode());
							sqlHelper.execute(sql);
						} else if (StringUtil.isNotEmpty(sql)) {
							MapperDbHelper.execute(sql);
						}
					}
				}
				// The metadata update happens after the DDL, so a failed alter leaves the stored
				// column as it was.
				success = tableColumnService.update(column);
				//清空缓存供其他引用
		        tableDefinitionService.cleanTableDefinitionCache();
				if(StringUtil.isNotEmpty(busObjectId) && StringUtil.isNotEmpty(formDefId)){
					// An existing form field for this business object and column keeps its
					// settings; only its title follows a changed column title. When there is no
					// field yet, one is generated the same way as for a new column.
					FormDefField formDefField = formDefFieldService.getModelByColumnIdBusObjectId(busObjectId, column.getColumnId());
				    if(formDefField==null) {
				    	generateFormDefFieldsByColumnIds(formDefId, busObjectId, column.getColumnId(), maxFieldOrderNo);
                    }else if (!oldTitle.equalsIgnoreCase(column.getColumnTitle())) {
                    	formDefField.setFieldTitle(column.getColumnTitle());
                        formDefFieldService.update(formDefField);
                    }
				}
				JSONObject jsonObject = JsonHelper.objectToJSONObject(column);
				jsonResult = JsonHelper.outResult(success, "保存成功", jsonObject);
			}
		} catch (RuntimeException ex) {
			// Runtime failures come back as a failure result. Metadata written before the failure,
			// such as a new column row, stays.
			LogUtil.writeLog(ex, this.getClass());
			jsonResult = JsonHelper.outResult(false, "保存异常：" + ex.toString() + ",详细请查看日志");
		}
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 判断该表中是否存在此字段
	 * @param column
	 * @return
	 */
	private String isExistTableColumn(TableColumn column) {
		// Compares names case-sensitively against all columns of the table, so "Name" and "name"
		// count as different. It returns an error message on a match and an empty string
		// otherwise, which callers test with equals("").
		List<TableColumn> list = tableColumnService.getTableColumnList(column.getTableId());
		boolean isExist = false;
		for(TableColumn item : list){
			if(item.getColumnName().equals(column.getColumnName())){
				isExist = true;
				break;
			}
		}
		if(isExist){
			return "保存失败【"+column.getColumnName()+"】列表名已存在。" ;
		}else{
			return "";
		}
	}


	/**
	 * 添加子表对象
	 * @param request
	 * @param response
	 */
	@RequestMapping("addSubTable")
	public void addSubTable(HttpServletRequest request, HttpServletResponse response) {
		// Creates a sub table definition whose name gets the sub_ prefix, and registers on the
		// main table a column with the same name and the sub table's title. For example, table
		// name "items" becomes "sub_items", and the main table gets a column named "sub_items".
		String mainTableId = WebHelper.query("mainTableId");
		TableDefinition entity = new TableDefinition();
		entity = WfWebHelper.queryEntity(entity);
		entity.setTableName("sub_"+entity.getTableName());
		entity.setCreatedTime(DateUtil.getCurrentDate());
		entity.setTableId(Guid.getNewGuid());
		entity.setCreator(super.getCurrentWfUser().getRealName());

		TableColumn column =new TableColumn();
		column.setColumnId(Guid.getNewGuid());
		column.setColumnName(entity.getTableName());
		column.setColumnTitle(entity.getTableTitle());
		column.setTableId(mainTableId);
		column.setCreator(super.getCurrentWfUser().getRealName());

		boolean isSuccess = tableDefinitionService.insert(entity);
		// The reported result comes from the column insert, because it replaces the value from the
		// definition insert.
		isSuccess=tableColumnService.insert(column);
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存子表对象成功" : "保存子表对象失败");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("getModelTableDefinition")
	public void getModelTableDefinition(HttpServletRequest request, HttpServletResponse response){
		// The id comes from keyId, and a missing definition gives a failure result.
		TableDefinition entity = tableDefinitionService.getModelByTableId(WfWebHelper.getKeyId());
		String jsonResult = entity == null ?
				JsonHelper.outResult(false, "获取数据失败") : JsonHelper.outDataObjResult(true, "获取表定义成功", JsonHelper.objectToJSON(entity));
		JsonHelper.write(response, jsonResult);
	}
	/**
	 * 删除表定义
	 * @param request
	 * @param response
	 */
	@RequestMapping("deleteTable")
	public void deleteTable(HttpServletRequest request, HttpServletResponse response) {
		// A definition referenced by any business object cannot be deleted, and the message lists
		// those objects' titles. More than one form relation also blocks the delete; a single
		// relation does not, and it is removed along with the definition and its columns.
		String tableId = WebHelper.query("tableId");
		List<BusObject> listBusObjects =  busObjectService.getListByRefTableId(tableId);

		boolean isSuccess = false;
		String msg = "删除成功";

		if(listBusObjects.size() >0){
			String msgString = CollectionUtil.listT2String(listBusObjects, "busObjectTitle");
			msg = "删除失败：表定义已被【"+msgString+"】业务对象引用，如需删除请先解邦！";
		}else if(formDefTableRelService.getListByTableId(tableId).size() >1){
			msg ="删除失败：表定义已被其他表单定义关联，如需删除请先解邦！";
		}else{
			// The definition and its columns are removed first, then every form relation of the
			// table.
			isSuccess = tableDefinitionService.deleteTableAndColumnsByTableId(tableId);
			formDefTableRelService.deleteByTableId(tableId);
			msg = isSuccess ? "删除成功" : "删除失败";
		}

		String jsonResult = JsonHelper.outResult(isSuccess, msg);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 删除表单关联关系
	 * @param request
	 * @param response
	 */
	@RequestMapping("deleteFormDefTableRelByIdFormDefId")
	public void deleteFormDefTableRelByIdFormDefId(HttpServletRequest request, HttpServletResponse response) {
		// Removes one form-to-table relation by its id, unless a business object of that form
		// still points at the table.
		String id = WebHelper.query("id");
		String formDefId = WebHelper.query("formDefId");

		if (StringUtil.isEmpty(formDefId)) {
			String jsonResult = JsonHelper.outResult(false, "表单定义参数不能为空");
			JsonHelper.write(response, jsonResult);
			return;
		}

		boolean isSuccess = false;
		FormDefTableRel rel = formDefTableRelService.getModel(id);
		String tableId = rel.getRefTableId();
		String msg = "删除成功";

		if(busObjectService.isExistFormBusObjectTableRef(formDefId,tableId)){
			msg ="删除失败：此表已被业务对象引用，如需删除请先解邦！";
		}else{
			isSuccess = formDefTableRelService.delete(id);
			msg = isSuccess ? "删除成功" : "删除失败";
		}

		String jsonResult = JsonHelper.outResult(isSuccess, msg);
		JsonHelper.write(response, jsonResult);
	}


	/**
	 * 提供前端生成数据表sql
	 * @param request
	 * @param response
	 */
	@RequestMapping("getCreateDbTableSql")
	public void getCreateDbTableSql(HttpServletRequest request, HttpServletResponse response) {
		// The helper builds the whole result text, which is written as it is.
		String tableId = WebHelper.query("tableId");
		TableInfo tableInfo = tableDefinitionService.getTableInfoByTableId(tableId);
		String jsonResult = SmartTableHelper.getCreateDbTableSql(tableInfo);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 提供前端刷新表状态
	 * @param request
	 * @param response
	 */
	@RequestMapping("refreshTableStatus")
	public void refreshTableStatus(HttpServletRequest request, HttpServletResponse response) {
		// Compares the stored created flag with whether the physical table exists. Only a change
		// is saved and reported, as success with "1" or "0" for the new state; an unchanged state
		// gives a failure result with an empty message.
		String jsonResult = JsonHelper.outResult(false, "");
		String tableId = WebHelper.query("tableId");

		TableInfo tableInfo=tableDefinitionService.getTableInfoByTableId(tableId);
		String dbSourceCode=tableInfo.getDbSourceCode();
		boolean isExist=StringUtil.isNotEmpty(dbSourceCode)
				?dataGridService.isExistDbTableByDbSourceCode(tableInfo.getDbTableName(),dbSourceCode)
				:dataGridService.isExistDbTable(tableInfo.getDbTableName());
		if (isExist!=tableInfo.getIsCreateTable()){
			tableInfo.setIsCreateTable(isExist);
			tableDefinitionService.updateIsCreateTable(tableInfo);
			jsonResult = JsonHelper.outResult(true, isExist ? "1" : "0");
		}
		JsonHelper.write(response, jsonResult);
	}


    /**
     * 删除物理表
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "deleteDbTableByTableId")
    public void deleteDbTableByTableId(HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        // Drops the physical table behind a definition and keeps the definition itself. The checks
        // run in order: external tables are refused, the physical table must exist, and the
        // deployEnvironment setting must not be "produce" in any casing.
        String tableId = WebHelper.query("tableId");
        TableDefinition tableDefinition = tableDefinitionService.getModel(tableId);
        boolean isExist = false;
        if (tableDefinition.getIsOuterTable()) {
            String jsonResult = JsonHelper.outResult(false, "不允许删除外部表");
            JsonHelper.write(response, jsonResult);
            return;
        }
        String dbSourceCode = tableDefinition.getDbSourceCode();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            DataBaseSource ds = AppUtil.getBean(IDataBaseSourceService.class).getModelBydbCode(dbSourceCode);
            // A source code whose data source is not found leaves isExist false, so the request
            // ends with the not-exists message.
            if (ds != null) {
                JdbcTemplateHelper jdbcHelper = JDBCUtils.getJdbcTemplateByCode(dbSourceCode);
                isExist = dataGridService.isExistDbTableByJDBC(ds.getDbType(), ds.getDbName(), tableDefinition.getDbTableName(), jdbcHelper);
            }
        } else {
            isExist = dataGridService.isExistDbTable(tableDefinition.getDbTableName());
        }
        if (!isExist) {
            String jsonResult = JsonHelper.outResult(false, "物理表不存在，请刷新表状态");
            JsonHelper.write(response, jsonResult);
            return;
        }

        String deployEnvironment = AppConfig.getApp("mibenex.deployEnvironment");
        if (deployEnvironment.equalsIgnoreCase("produce")) {
            String jsonResult = JsonHelper.outResult(false, "很抱歉，检测到当前是正式生产环境，此极高风险操作不被允许。请联系IT数据库管理员协助!");
            JsonHelper.write(response, jsonResult);
            return;
        }


        String tableTitle = tableDefinition.getTableTitle();
        // Column flags are set to not created before the drop, so they show the dropped state even
        // when the drop returns false.
        tableColumnService.updateTableColumnState(tableId, false);
        boolean success = SmartTableHelper.deleteDbTable(tableId);

        // The whole shared memory cache is cleared, not only the entries of this table.
        MemoryCache<Object> cache = CacheManagePool.getInstance();
        cache.clearAll();


        // The drop is recorded in the monitor log with the table id and title.
        LogMonitorUtil.wirteMonitorLog("tableId:" + tableId, "删除在线表单物理表", "执行了删除在线表单物理表["+tableTitle+"]的操作");

        String jsonResult = JsonHelper.outResult(success, success ? "删除数据库表成功" : "删除数据库表失败");
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 判断表是否存在引用的关系
     * @param request
     * @param response
     */
    @RequestMapping(value = "isTableExistManyFormDefRef")
    public void isTableExistManyFormDefRef(HttpServletRequest request,
                                           HttpServletResponse response) {
        // Success here means the table is related to more than one form definition; one relation
        // or none gives false.
        String tableId = WebHelper.query("tableId");
        String jsonResult = "";
        List<FormDefTableRel> list = formDefTableRelService.getListByTableId(tableId);
        if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
            if (list.size() > 1) {
                jsonResult = JsonHelper.outResult(true, "存在多个数据建模的引用");
            } else {
                jsonResult = JsonHelper.outResult(false, "");
            }
        } else {
            jsonResult = JsonHelper.outResult(false, "");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除表单业务对象
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping(value = "deleteBusObjectAndAllCascade")
    public void deleteFormBusObjectAndSubs(HttpServletRequest request,
                                           HttpServletResponse response) {

        synchronized (lock_deleteFormBusObjectAndSubs) {
            // Both deletion flags default to false, and the request value isDeleteFormdeftablerel
            // feeds the third argument. The result always reports success, so a failure can only
            // show up as an exception.
            String busObjectId = WebHelper.query("busObjectId");
            String busObjectTitle = WebHelper.query("busObjectTitle");
            boolean isDeleteTableDef = WebHelper.queryBoolean("isDeleteTableDef", false);
            boolean isDeleteFormbusobject = WebHelper.queryBoolean("isDeleteFormdeftablerel", false);
            boolean isSuccess = true;
            String msg = "成功删除业务对象及关联数据";
            busObjectService.deleteBusObjectAndAllCascade(busObjectId, isDeleteTableDef, isDeleteFormbusobject);
            LogMonitorUtil.wirteMonitorLog("busObjectId:" + busObjectId, "删除业务对象", "删除业务对象["+busObjectTitle+"]及所有级联相关的数据[1删除表单业务对象关系, 2删除表单字段权限 3删除字段 4删除业务对象及子对象]的操作");
            String jsonResult = JsonHelper.outResult(isSuccess, msg);
            JsonHelper.write(response, jsonResult);
        }
    }


    @RequestMapping(value = "deleteFormDef")
    public void deleteFormDef(HttpServletRequest request,
                              HttpServletResponse response) {
        // Deletes a form definition through the API, always checking process form references first
        // and never deleting table definitions. The service fills returnMsg, which becomes the
        // message whatever the outcome.
        String formDefId = WebHelper.query("formDefId");
        boolean isSuccess = false;
        boolean isCheckProcessFormRef = true;
        boolean isDeleteTableDef = false;
        IUser currUser = WebHelper.getCurrentUser();
        StringBuilder returnMsg = new StringBuilder();
        isSuccess = smartFormApiService.deleteFormDefSolution(formDefId, isCheckProcessFormRef, isDeleteTableDef, currUser, returnMsg);
        String jsonResult = JsonHelper.outResult(isSuccess, returnMsg.toString());
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = "saveFormDef")
    public void saveFormDef(HttpServletRequest request,
                            HttpServletResponse response) throws IOException {
        String jsonResult = "";
        try {
            // On Add, the submitted key gets four random characters appended and must not already
            // exist in the tenant. On edit, definitions whose key starts with solution_ also
            // update their Solution record.
            FormDef def = new FormDef();
            if (FormAction.Add.equals(WebHelper.getFormAction())) {
                def = WebHelper.queryEntity(def);
                //给模型一个key
                String key = def.getFormDefKey() + StringUtil.getRandomCodeStr(4);
                boolean isExist = formDefService.isExistFormDefKey(key, def.getTenantId());
                if (isExist) {
                    jsonResult = JsonHelper.outResult(false, "模型编码:" + key + "已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                def.setFormDefKey(key);
                def.setFormDefId(Guid.getNewGuid());
                formDefService.insert(def);
            } else {
                def = WebHelper.queryEntity(def);
                // For a solution-backed definition, the solution's remarks follow the definition's
                // remarks field. Its title follows the definition name only after a duplicate
                // title check within the tenant.
                if (def.getFormDefKey().startsWith("solution_")) {
                    Solution s = solutionService.getModelByFormKey(def.getFormDefKey());
                    String oleTitle = s.getSolutionTitle();
                    s.setRemarks(def.getRemart());
                    if (!oleTitle.equalsIgnoreCase(def.getFormDefName())) {
                        boolean isExist = solutionService.isExistSolutionTitle(def.getFormDefName(), def.getTenantId());
                        if (isExist) {
                            jsonResult = JsonHelper.outResult(false, def.getFormDefName() + ",已存在");
                            JsonHelper.write(response, jsonResult);
                            return;
                        }
                        s.setSolutionTitle(def.getFormDefName());
                    }
                    solutionService.update(s);
                }
                formDefService.update(def);
            }
            // The saved definition id is returned as the data string.
            jsonResult = JsonHelper.outDataStrResult(true, "保存成功", def.getFormDefId());
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            LogUtil.writeLog(ex, getClass());

            jsonResult = JsonHelper.outResult(false, "保存失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 加载业务对象的编辑数据
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getFormBusObjectEditData")
    public void getFormBusObjectEditData(HttpServletRequest request,
                                         HttpServletResponse response) {
        String msg = "";
        boolean success = true;
        String busObjectId = WebHelper.query("busObjectId");
        // Returns the business object for editing, and the result is always success.
        BusObject busObject = busObjectService.getModelByBusObjectId(busObjectId);
        JSONObject jObject = JsonHelper.objectToJSONObject(busObject);
        String jsonResult = JsonHelper.outResult(success, msg, jObject);
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 保存表单的业务对象
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping(value = "saveFormBusObject")
    public void saveFormBusObject(HttpServletRequest request,
                                  HttpServletResponse response) {
        // Adds or updates a business object. On Add with isMain set to 1, the form definition must
        // exist, and the new object is bound to it through a FormBusObject row; other new objects
        // are stored unbound. New objects always get the hasMany reference type.
        String msg = "";
        String jsonResult = "";
        boolean success = false;
        String formDefId = "";
        try {
            if (FormAction.Add.equals(WebHelper.getFormAction())) {
                //isMain为1时，新增的业务对象需关联到表单定义
                int isMain = WebHelper.queryInt("isMain");
                if (isMain == 1) {
                    formDefId = WebHelper.query("formDefId");
                    FormDef formDef = formDefService.getModelByFormDefId(formDefId);
                    if (formDef == null) {
                        jsonResult = JsonHelper.outResult(false, "保存失败，找不到表单定义");
                        JsonHelper.write(response, jsonResult);
                        return;
                    }
                }
                BusObject busObject = new BusObject();
                busObject = WfWebHelper.queryEntity(busObject);
                String busObjectId = Guid.getNewGuid();
                busObject.setBusObjectId(busObjectId);

                //新增的一定是一对多
                busObject.setRefType("hasMany");
                busObject.setCreatedTime(DateUtil.getCurrentDate());
                busObjectService.create(busObject);
                if (isMain == 1) {
                    FormBusObject re = new FormBusObject();
                    re.setId(Guid.getNewGuid());
                    re.setFormDefId(formDefId);
                    re.setBusObjectId(busObjectId);
                    re.setTenantId(busObject.getTenantId());
                    formBusObjectService.insert(re);
                }
            } else {
                BusObject busObject = new BusObject();
                busObject = WebHelper.queryEntity(busObject);
                busObject.setUpdateTime(DateUtil.getCurrentDate());
                busObjectService.update(busObject);
            }
        } catch (RuntimeException ex) {
            // The exception is logged and rethrown, so the transaction rolls back and no JSON is
            // written for the failure.
            msg = ex.getMessage();
            success = false;
            ex.printStackTrace();
            LogUtil.writeLog(ex, getClass());
            throw ex;
        }
        // This line is reached only when no exception was thrown, so the result is always success.
        success = true;
        jsonResult = JsonHelper.outResult(success, success ? "保存成功" : msg);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据表单定义，获取模型数据
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getModelFormDef")
    public void getModelFormDef(HttpServletRequest request,
                                HttpServletResponse response) {
        // Returns the form definition as bare JSON, or an empty body when it is not found. Its
        // main business object ids and titles are filled from the FormBusObject rows and joined by
        // CollectionUtil.list2String.
        String defId = WebHelper.getKeyId();
        FormDef model = formDefService.getModelByFormDefId(defId);
        if (model == null) {
            JsonHelper.write(response, "");
            return;
        }
        List<FormBusObject> list = formBusObjectService.getListByFormDefId(defId);
        if (!CollectionUtil.isNullOrWhiteSpace(list)) {
            List<String> listBusObjectId = CollectionUtil.listT2ListString(list, "busObjectId");
            List<String> listTableTitle = CollectionUtil.listT2ListString(list, "busObjectTitle");
            model.setMainBusObjectId(CollectionUtil.list2String(listBusObjectId));
            model.setMainBusObjectTitle(CollectionUtil.list2String(listTableTitle));
        }
        String jsonResult = JsonHelper.objectToJSON(model);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据表单Key获取流程应用列表
     *
     * @param request
     * @param response
     */

    @RequestMapping(value = "getProcessAppListByFormKey")
    public void getProcessAppListByFormDefId(HttpServletRequest request,
                                             HttpServletResponse response) {
        // Apps are looked up by the formKey parameter within the current user's tenant.
        String formKey = WebHelper.query("formKey");
        List<ProcessApp> apps = processAppService.getListByFormKey(formKey, WebHelper.getCurrentUser().getTenantId());
        JSONArray jsonArr = JsonHelper.listToJSONArray(apps);
        String jsonResult = JsonHelper.outDataArrResult(true, "", jsonArr, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 根据选择的列生成表单字段
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "saveColumnSelect")
    public void saveColumnSelect(HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        // columnIds is a comma-separated list. Fields are numbered from maxFieldOrderNo as
        // generateFormDefFieldsByColumnIds describes, and the result is always success.
        String busObjectId = WebHelper.query("busObjectId");
        String formDefId = WebHelper.query("formDefId");
        String columnIds = WebHelper.query("columnIds");
        int maxFieldOrderNo = WebHelper.queryInt("maxFieldOrderNo");
        this.generateFormDefFieldsByColumnIds(formDefId, busObjectId, columnIds, maxFieldOrderNo);
        String jsonResult = JsonHelper.outResult(true, "");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取当前业务最大的排序号
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getMaxFieldOrderNoByBusObjectId")
    public void getMaxFieldOrderNoByBusObjectId(HttpServletRequest request,
                                                HttpServletResponse response) throws Exception {

        // Reads the highest field order number for the form and business object pair and returns
        // it as a string, or 0 when the query gives no map. The ids are placed inside quoted
        // literals with their single quotes doubled.
        String busObjectId = WebHelper.query("busObjectId");
        String formDefId = WebHelper.query("formDefId");
        int sortNum = 0;
        // 转义单引号，防止SQL注入
        String safeFormDefId = formDefId == null ? null : formDefId.replace("'", "''");
        String safeBusObjectId = busObjectId == null ? null : busObjectId.replace("'", "''");
        String sql = "select max(FieldOrderNo) as FieldOrderNo from mibenex_form_FormDefField where ";
        sql += StringUtil.format(" FormDefId='{0}' and  BusObjectId='{1}'  ", safeFormDefId, safeBusObjectId);
        Map<String, Object> map = MapperDbHelper.getMapResultBySql(sql);
        if (map != null && map.size() > 0) {
            Object value = CollectionUtil.getFirstNotNull(map);
            sortNum = Integer.valueOf(value.toString());
        }
        String jsonResult = JsonHelper.outDataStrResult(true, "", String.valueOf(sortNum));
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 为尚未生成字段的列创建表单字段；sortNum为-1时从现有最大排序号开始
     */
    private String generateFormDefFieldsByColumnIds(String formDefId, String busObjectId,
                                                    String columnIds, int sortNum) throws Exception {
        // Creates a form field for each listed column that has none yet for this form and business
        // object. A sortNum of -1 means start from the stored maximum; if that query gives no map,
        // the start stays -1, so the first field gets 2.
        String[] arr = columnIds.split(",");
        DataMate action = new DataMate("mibenex_form_FormDefField");
        // 转义单引号，防止SQL注入
        String safeFormDefId = formDefId == null ? null : formDefId.replace("'", "''");
        String safeBusObjectId = busObjectId == null ? null : busObjectId.replace("'", "''");
        if (sortNum == -1) {
            String sql = "select max(FieldOrderNo) as FieldOrderNo from mibenex_form_FormDefField where ";
            sql += StringUtil.format(" FormDefId='{0}' and  BusObjectId='{1}'  ", safeFormDefId, safeBusObjectId);
            Map<String, Object> map = MapperDbHelper.getMapResultBySql(sql);
            if (map != null && map.size() > 0) {
                Object value = CollectionUtil.getFirstNotNull(map);
                sortNum = Integer.valueOf(value.toString());
            }
        }
        // Order numbers grow by 3 for the first column, then by 6, by 9 and so on. For example, a
        // start of 10 with columns a, b and c gives 13, 19 and 28. A skipped column still advances
        // the counter.
        for (int i = 0; i < arr.length; i++) {
            String columnId = arr[i];
            if (i == 0) {
                sortNum = sortNum + 3;
            } else {
                sortNum = sortNum + ((i + 1) * 3);
            }
            // The existence check reads mibenex_form_FormDefField through DataMate using the same
            // three ids, with the column id quoted the same way.
            List<Map<String, Object>> dt = action.select(
                    false,
                    StringUtil.format(
                            "FormDefId='{0}' and  BusObjectId='{1}' and ColumnId='{2}'", safeFormDefId,
                            safeBusObjectId, columnId.replace("'", "''")));
            if (dt.size() <= 0) {
                TableColumn column = tableColumnService.getModelByColumnId(columnId);
                createFieldByTableColumn(column, formDefId, busObjectId, sortNum);
            }
        }

        // Always returns an empty string.
        return "";
    }



	/**
	 * 根据表定义的字段的类型创建表单字段
	 * 
	 * @param column
	 * @param formDefId
	 * @param busObjectId
	 * @param sortNum
	 * @throws Exception 
	 */
	private void createFieldByTableColumn(TableColumn column, String formDefId, String busObjectId,
			int sortNum) throws Exception {
		// Builds one FormDefField row from a column's data type and inserts it. Without both a
		// form id and a business object id, nothing is written.
		if(StringUtil.isEmpty(formDefId)||StringUtil.isEmpty(busObjectId)) {
			return;			
		}
		DataMate action = new DataMate("mibenex_form_FormDefField");

		String inputType = InputCtrlType.text.toString();
		String inputCtrlOption = "";
		String fieldDataType = "";
		String type = column.getDataType();
		String columnTitle = column.getColumnTitle();

		// Type names are matched exactly, except double, which is matched ignoring case. string
		// maps to text and ntext to textarea; number or double map to text with floatNumber
		// validation, and int to text with int validation. bool becomes a radio with 是=1 and 否=0.
		// datetime and date become a datetime picker with a full or date-only format, and any
		// other type becomes plain text.
		if (type.equals("string")) {
			inputType = InputCtrlType.text.toString();
		} else if (type.equals("ntext")) {
			inputType = InputCtrlType.textarea.toString();
		} else if (type.equals("number") || type.equalsIgnoreCase("double")) {
			inputType = InputCtrlType.text.toString();
			fieldDataType = "floatNumber";
		} else if (type.equals("int")) {
			inputType = InputCtrlType.text.toString();
			fieldDataType = "int";
		} else if (type.equals("bool")) {
			inputType = InputCtrlType.radio.toString();
			inputCtrlOption = "{\"type\":\"custom\",\"data\":[{\"title\":\"是\",\"value\":\"1\"},{\"title\":\"否\",\"value\":\"0\"}]}";

		} else if (type.equals("datetime")) {
			inputType = InputCtrlType.datetime.toString();
			action.set("Format", "yyyy-MM-dd HH:mm:ss");
		} else if (type.equals("date")) {
			inputType = InputCtrlType.datetime.toString();
			action.set("Format", "yyyy-MM-dd");
		}

		action.set("FieldId", Guid.getNewGuid());

		// 激活绑定当前所属业务对象
		action.set("BusObjectId", busObjectId);

		action.set("ColumnId", column.getColumnId());
		action.set("FormDefId", formDefId);
		action.set("FieldTitle", columnTitle);
		action.set("InputCtrlType", inputType);
		action.set("FieldCreatedTime", new Date());
		action.set("FieldCreator", super.getCurrentWfUser().getRealName());
		action.set("FieldLastUpdateTime", new Date());
		action.set("FieldDataType", fieldDataType);
		action.set("InputCtrlOption", inputCtrlOption);
		action.set("FieldLastUpdateActor", super.getCurrentWfUser().getRealName());
		// The stored order number is the value passed in; the post-increment only changes the
		// local copy.
		action.set("FieldOrderNo", sortNum++);

		// Tenant, creator and last updater all come from the current workflow user.
		action.set("TenantId", super.getCurrentWfUser().getTenantId());
		action.insert();
	}

	/**
	 * 保存智能表单的字段
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("saveFormDefField")
	public void saveFormDefField(HttpServletRequest request, HttpServletResponse response) {
		// Saves a form field edited in the designer. The field id is taken from keyId, not from
		// the posted entity.
		FormDefField field = new FormDefField();
		field = WebHelper.queryEntity(field);
		field.setFieldId(WebHelper.getKeyId());
		// 检查数字类型的字段只能选择数字检验
		TableColumn column = tableColumnService.getModel(field.getColumnId());
		// When the column is numeric (number, int or double, in any casing), the field's
		// validation type must be one of the numeric kinds listed below. Any other type is refused
		// before anything is saved.
		if (column.getDataType().equalsIgnoreCase("number") || column.getDataType().equalsIgnoreCase("int")
				|| column.getDataType().equalsIgnoreCase("double")) {
			String fieldDataType = field.getFieldDataType();
			List<String> listNumbs = new ArrayList<String>();
			listNumbs.add("floatNumber");
			listNumbs.add("int");
			listNumbs.add("regular");
			listNumbs.add("zint");
			listNumbs.add("fint");
			listNumbs.add("biggerZero");
			listNumbs.add("biggerOrEqualZero");
			listNumbs.add("litterOrEqualZero");
			if (!listNumbs.contains(fieldDataType)) {
				String jsonResult = JsonHelper.outResult(false, "保存失败，当前字段的数据库表字段类型为数字类型，校验类型必须与数字相关。");
				JsonHelper.write(response, jsonResult);
				return;
			}
		}
		// The column's title is set to the field title, so renaming a field also renames its
		// column.
		if (StringUtil.isNotEmpty(field.getColumnId())) {
			tableColumnService.updateColumnTitle(field.getColumnId(), field.getFieldTitle());
		}
		boolean isSuccess = formDefFieldService.update(field);
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		JsonHelper.write(response, jsonResult);
	}


	/**
	 * 获取一个表单字段的模型
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("getModelFormDefField")
	public void getModelFormDefField(HttpServletRequest request, HttpServletResponse response) {
		// Returns the field, looked up by keyId, as bare JSON.
		FormDefField model = formDefFieldService.getModelByFieldId(WebHelper.getKeyId());
		String jsonResult = JsonHelper.objectToJSON(model);
		JsonHelper.write(response, jsonResult);
	}
	/** 生成一个空白表单，并列出主表和子表的样式项 **/
	@RequestMapping("getEmptyForm")
	public void getEmptyForm(HttpServletRequest request, HttpServletResponse response) {
		// Builds a new, unsaved form for a definition: an empty template, version 1, not master,
		// and the key "OnlineForm_" followed by the definition key. It also builds a style item
		// list with one entry per main business object, followed by that object's sub tables.
		String defId = WebHelper.getKeyId();
		FormDef model = formDefService.getModelByFormDefId(defId);
		ProcessForm formModel = new ProcessForm();
		formModel.setFormId(Guid.getNewGuid());
		formModel.setFormDefId(defId);
		formModel.setTemplateContent("");
		formModel.setFormName(model.getFormDefName());
		formModel.setFormKey("OnlineForm_" + model.getFormDefKey());
		formModel.setIsMaster(0);
		formModel.setVersionNo(1);
		formModel.setCreatedTime(DateUtil.getCurrentDate());
		formModel.setCreatorId(super.getCurrentWfUser().getUserId());
		formModel.setCreatorRealName(super.getCurrentWfUser().getRealName());
		formModel.setLastModifier(super.getCurrentWfUser().getRealName());
		formModel.setLastModTime(DateUtil.getCurrentDate());
		List<FormHtmlStyleItem> WorkflowFormStyleItemList = new ArrayList<FormHtmlStyleItem>();
		List<FormBusObject> listRe = formBusObjectService.getListByFormDefId(defId);
		for (FormBusObject r : listRe) {
			FormHtmlStyleItem item = new FormHtmlStyleItem();
			item.setTableId(r.getBusObjectId().toString());
			item.setTableTitle("主表-" + r.getBusObjectTitle());
			item.setStyle("");
			WorkflowFormStyleItemList.add(item);
			// Sub table entries follow their main entry. Their titles are prefixed with 子表-, while
			// main entries use 主表-.
			List<BusObjectInfo> listTable = busObjectService.getSubBoInfoListByBusObjectId(r.getBusObjectId());
			for (TableDefinition t : (List<TableDefinition>) (List) listTable) {
				item = new FormHtmlStyleItem();
				item.setTableId(t.getTableId().toString());
				item.setTableTitle("子表-" + t.getTableTitle());
				item.setStyle("");
				WorkflowFormStyleItemList.add(item);
			}
		}
		formModel.setFormHtmlStyleItemList(WorkflowFormStyleItemList);
		String jsonResult = JsonHelper.objectToJSON(formModel);
		JsonHelper.write(response, jsonResult);
	}
	/** 保存表单设计的备份 **/
	@RequestMapping("saveBackupFormDesigner")
	public void saveBackupFormDesigner(HttpServletRequest request, HttpServletResponse response, String templateContent,
			String jscriptContent) {
		// Snapshots a form, together with the submitted template and script, as a TemplateBackup.
		// Spring binds templateContent and jscriptContent from request parameters of the same
		// names. The form itself is not saved: the new content is set on the loaded object only to
		// build the backup.
		String formId = WebHelper.query("formId");
		String type = WebHelper.query("type");
		String remark = WebHelper.query("remark");
		ProcessForm formModel = processFormService.getModelByFormId(formId);
		smartFormApiService.getMainBusObjectByFormDefId(formModel.getFormDefId());
		// type "mobile" fills the mobile pair and "pc" the PC pair. Any other value backs up the
		// stored content unchanged.
		if (type.equals("mobile")) {
			formModel.setMobileTemplateContent(templateContent);
			formModel.setMobileTemplateJavaScript(jscriptContent);
		}
		if (type.equals("pc")) {
			formModel.setTemplateContent(templateContent);
			formModel.setTemplateContentJavaScript(jscriptContent);
		}
		TemplateBackup backup = new TemplateBackup(formModel);
		backup.setId(Guid.getNewGuid());
		backup.setRemark(remark);
		backup.setCreatorId(WebHelper.getCurrentUser().getUserId());
		backup.setCreatorRealName(WebHelper.getCurrentUser().getRealName());
		backup.setCreatedTime(DateUtil.getCurrentDate());

		boolean isSuccess = templateBackupService.insert(backup);
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "新增备份成功" : "备份失败");
		JsonHelper.write(response, jsonResult);
	}
	/** 获取备份html数据 **/
	@RequestMapping("getBackupFormHtml")
	public void getBackupFormHtml(HttpServletRequest request, HttpServletResponse response) {
		String id = WebHelper.query("id");
		WebHelper.query("type");

		// Returns the backup record as bare JSON.
		TemplateBackup backup = templateBackupService.getModel(id);
		String result = JsonHelper.outResult(false, "还原失败");

		result = JsonHelper.objectToJSON(backup);
		JsonHelper.write(response, result);
	}

	/** 另存为模板 **/
	@RequestMapping("saveAsToTemplate")
	public void saveAsToTemplate(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
			String jscriptContent) throws IOException {
		// Copies a form into the template library. A template with the same form key, or one that
		// isLikeExistFormName matches by name, stops the copy. The template takes the form's
		// content through its constructor, with the category cleared and the creation data taken
		// from the current user.
		String formId = WebHelper.query("formId");

		ProcessForm formModel = processFormService.getModelByFormId(formId);

		String formName = formModel.getFormName();
		String formKey = formModel.getFormKey();
		boolean isExist = processFormTemplateService.isExistFormKey(formKey);

		if (isExist) {

			String jsonResult = JsonHelper.outResult(false, formName + "已存在相同的模板！");
			JsonHelper.write(response, jsonResult);
			return;
		}
		isExist = processFormTemplateService.isLikeExistFormName(formName);
		if (isExist) {
			String jsonResult = JsonHelper.outResult(false, formName + "已存在相同名称的模板！");
			JsonHelper.write(response, jsonResult);
			return;
		}

		MibenexProcessFormTemplate template = new MibenexProcessFormTemplate(formModel);

		template.setFormCategoryCode("");
		template.setCreatedTime(DateUtil.getCurrentDate());
		template.setLastModTime(DateUtil.getCurrentDate());
		template.setLastModifier(super.getCurrentWfUser().getRealName());
		template.setCreatorId(super.getCurrentWfUser().getUserId());
		template.setCreatorRealName(super.getCurrentWfUser().getRealName());
		processFormTemplateService.create(template);

		String jsonResult = JsonHelper.outResult(true, "成功另存为模板！");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("saveImportTemplate")
	public void saveImportTemplate(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
			String jscriptContent) throws IOException {
		try {
			// Creates a new master form in the chosen category from a library template. For
			// example, template key "expense" (7 characters) keeps its first 3, which gives "exp_"
			// followed by the current date-time with milliseconds.
			String formId = WebHelper.query("templateFormId");
			String formCategoryCode = WebHelper.query("formCategoryCode");

			MibenexProcessFormTemplate template = processFormTemplateService.getModelByFormId(formId);

			ProcessForm formModel = new ProcessForm();

			// The assignments after this copy set the id, category, master flag, name, creator and
			// key of the new form.
			BeanUtil.copyProperties(formModel, template);

			formModel.setFormCategoryCode(formCategoryCode);
			formModel.setFormId(Guid.getNewGuid());
			formModel.setIsMaster(1);
			formModel.setFormName(template.getFormName() + "_重命名");
			formModel.setCreatedTime(DateUtil.getCurrentDate());
			formModel.setCreatorId(super.getCurrentWfUser().getUserId());
			formModel.setCreatorRealName(super.getCurrentWfUser().getRealName());
			formModel.setFormKey(
					template.getFormKey().substring(0, template.getFormKey().length() / 2) + "_" + DateUtil.getCurrentDateTimeSSS());
			processFormService.create(formModel);

			String jsonResult = JsonHelper.outResult(true, "导入模板成功！");
			JsonHelper.write(response, jsonResult);
		} catch (Exception e) {
			LogUtil.writeDebugLog(e.toString());
			String jsonResult = JsonHelper.outResult(false, "导入失败！");
			JsonHelper.write(response, jsonResult);
		}
	}
	@RequestMapping("saveFormDesigner")
	public void saveFormDesigner(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
			String jscriptContent) {
		// Saves designer output to a library template when isTemplate is 1, and to a form
		// otherwise. type picks the mobile or PC pair of content and script; any other type value
		// saves the record unchanged. Only a successful save of a form refreshes the workflow
		// caches.
		String formId = WebHelper.query("formId");
		String type = WebHelper.query("type");
		int isTemplate = WebHelper.queryInt("isTemplate", 0);
		MibenexProcessFormTemplate template = null;
		ProcessForm formModel = null;
		if (isTemplate == 1) {
			template = processFormTemplateService.getModelByFormId(formId);
		} else {
			formModel = processFormService.getModelByFormId(formId);
		}
		boolean isSuccess = false;
		if (isTemplate == 1) {
			if (type.equals("mobile")) {
				template.setMobileTemplateContent(TemplateContent);
				template.setMobileTemplateJavaScript(jscriptContent);
			}
			if (type.equals("pc")) {
				template.setTemplateContent(TemplateContent);
				template.setTemplateContentJavaScript(jscriptContent);
			}
			isSuccess = processFormTemplateService.update(template);
		} else {
			if (type.equals("mobile")) {
				formModel.setMobileTemplateContent(TemplateContent);
				formModel.setMobileTemplateJavaScript(jscriptContent);
			}
			if (type.equals("pc")) {
				formModel.setTemplateContent(TemplateContent);
				formModel.setTemplateContentJavaScript(jscriptContent);
			}
			isSuccess = processFormService.update(formModel);
		}
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		if (isSuccess && isTemplate == 0) {
			WorkflowAPI.refreshAllcache();
		}
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping("saveFormOptions")
	public void saveFormOptions(HttpServletRequest request, HttpServletResponse response) {
		// Stores the options JSON on a template or a form. Success means at least one row was
		// updated, and any success refreshes the caches, for templates as well.
		String formId = WebHelper.query("formId");
		String formOptions = WebHelper.query("formOptions");
		int isTemplate = WebHelper.queryInt("isTemplate", 0);
		boolean isSuccess = false;
		if (isTemplate == 1) {
			isSuccess = processFormTemplateService.updateFormOptions(formId, formOptions) > 0;
		} else {
			isSuccess = processFormService.updateFormOptions(formId, formOptions) > 0;
		}
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		if (isSuccess)
			WorkflowAPI.refreshAllcache();
		JsonHelper.write(response, jsonResult);

	}

	@RequestMapping("getFormOptionsData")
	public void getFormOptionsData(HttpServletRequest request, HttpServletResponse response) {
		// Returns a form's or template's options parsed as a JSON array, or an empty array when
		// none are set. For forms the apply type travels in the message slot of the result; for
		// templates that slot is empty.
		String formId = WebHelper.query("formId");
		int isTemplate = WebHelper.queryInt("isTemplate", 0);
		String result = "";
		String applyType = "";
		boolean isSuccess = false;
		if (isTemplate == 1) {
			MibenexProcessFormTemplate m = processFormTemplateService.getModelByFormId(formId);
			if (m != null) {
				result = m.getFormOptions();
			}
			isSuccess = m != null;
		} else {
			ProcessForm m = processFormService.getModelByFormId(formId);
			if (m != null) {
				result = m.getFormOptions();
				applyType = m.getApplyType();
			}
			isSuccess = m != null;
		}

		String jsonResult = JsonHelper.outResult(false, "获取数据失败,请关闭后重试");
		if (isSuccess) {
			JSONArray jArray = StringUtil.isNotEmpty(result) ? JSONArray.parseArray(result) : new JSONArray();
			jsonResult = JsonHelper.outDataArrResult(true, applyType, jArray);
		}
		JsonHelper.write(response, jsonResult);
	}
	/** 获取字段配置项信息 **/
	@RequestMapping("getFieldOptionsData")
	public void getFieldOptionsData(HttpServletRequest request, HttpServletResponse response) {
		// The field's options are returned as the message of a success result.
		String fieldId = WebHelper.query("fieldId");
		FormDefField m = formDefFieldService.getModel(fieldId);
		String jsonResult = JsonHelper.outResult(false, "获取数据失败,请关闭后重试");
		if (m != null)
			jsonResult = JsonHelper.outResult(true, m.getFieldOptions());
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getTemplateContentByFormId")
	public void getTemplateContentByFormId(HttpServletRequest request,
			HttpServletResponse response) {
		// type "mobile" returns the mobile template and any other value the PC one. A missing
		// template gives an empty body.
		String formId = WebHelper.query("formId");
		String type = WebHelper.query("type");

		ProcessForm form = processFormService.getModelByFormId(formId);
        String result = type.equals("mobile") ? form.getMobileTemplateContent() : form.getTemplateContent();
		String jsonResult=result==null?"":result;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getSubTableHtmlByFormDefIdSubTableId")
	public void getSubTableHtmlByFormDefIdSubTableId(HttpServletRequest request,
			HttpServletResponse response) {
		// The sub table HTML is built by the API with its last flag set to false and written as it
		// is.
		String formDefId = WebHelper.query("formDefId");
		String tableId = WebHelper.query("tableId");
		String type = WebHelper.query("type");
		boolean removeFooterRow=WebHelper.queryBoolean("removeFooterRow", false);
		String result = smartFormApiService
				.getSubTableHtmlContentByFormDefId(formDefId, tableId, type,false);
		String jsonResult=result;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getFieldInputHtml")
	public void getFieldInputHtml(HttpServletRequest request,
			HttpServletResponse response) {
		// Returns the API's input HTML for one field and prefix as the raw body.
		String fieldId = WebHelper.query("fieldId");
		String preFix = WebHelper.query("preFix");
		String html = smartFormApiService.getFieldInputHtml(fieldId, preFix);
		String jsonResult=html;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getTableColumnList")
	public void getTableColumnList(HttpServletRequest request,
			HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		String order = WebHelper.query("order");
		String sort = WebHelper.query("sort");
		// sort and order end up in an ORDER BY clause: only plain column names and asc/desc pass
		if (sort != null && !sort.matches("[A-Za-z0-9_.]*")) {
			sort = "";
		}
		if (order != null && !order.matches("(?i)asc|desc|")) {
			order = "";
		}
		// For example, sort ColumnName with order asc gives " ColumnName asc ", and an empty sort
		// and order give three spaces.
		String orderBy = StringUtil.format(" {0} {1} ", sort, order);
		// Without a tableId an empty array is returned as success.
		if (StringUtil.isEmpty(tableId)) {
			String jsonResult = JsonHelper.outDataArrResult(true, "", "[]",
					CodeEnum.success);
			JsonHelper.write(response, jsonResult);
			return;
		}

		List<TableColumn> list = tableColumnService
				.getTableColumnAndOrderByList(tableId, orderBy);
		JSONArray jsonArr = JsonHelper.listToJSONArray(list);
		String jsonResult = JsonHelper.outDataArrResult(true, "获取数据成功",
				jsonArr);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBusObjectListByFormDefId")
	public void getBusObjectListByFormDefId(HttpServletRequest request,
			HttpServletResponse response) {
		// An empty formDefId returns an empty array; otherwise the response holds the main
		// business objects together with their subs.
		String formDefId = WebHelper.query("formDefId");
		if (StringUtil.isEmpty(formDefId)) {
			String jsonResult = JsonHelper.outDataArrResult(true, "", "[]",
					CodeEnum.success);
			JsonHelper.write(response, jsonResult);
			return;
		}

		List<BusObjectInfo> list = busObjectService
				.getBoInfoAndSubsListByFormDefId(formDefId);
		JSONArray jsonArr = JsonHelper.listToJSONArray(list);
		String jsonResult = JsonHelper.outDataArrResult(true, "获取数据成功",
				jsonArr);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBoTreeJson")
	public void getBoTreeJson(HttpServletRequest request,
			HttpServletResponse response) {
		// isNeedField asks the service to include fields in the tree.
		String busObjectId = WebHelper.query("busObjectId");
		if (StringUtil.isEmpty(busObjectId)) {
			String jsonResult = JsonHelper.outDataArrResult(true, "", "[]",
					CodeEnum.success);
			JsonHelper.write(response, jsonResult);
			return;
		}
		boolean isNeedField = WebHelper.queryBoolean("isNeedField", false);
		String jsonResult = busObjectService.getBoInfoTreeJson(busObjectId,
				isNeedField);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 基于表单设计的业务对象树实体获取
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "getTableTreeJsonByformDefId")
	public void getTableTreeJsonByformDefId(HttpServletRequest request,
			HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		boolean isNeedField = WebHelper.queryBoolean("isNeedField", false);
		// The definition's first business object is used as the tree root, and the service is
		// called with two extra flags, false and true.
		String busObjectId = smartFormApiService.getFormDefInfo(formDefId)
				.getBusObjectInfoList().get(0).getBusObjectId();
		String jsonResult = busObjectService.getBoInfoTreeJson(busObjectId,
				isNeedField, false, true);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 根据流程id获取表单字段
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "getFormFieldByWid")
	public void getFormFieldByWid(HttpServletRequest request,
			HttpServletResponse response) {

		// wid identifies a process definition whose main form fields are listed. An empty list
		// returns a failure with the service's message.
		String wid = WebHelper.query("wid");
		StringBuilder returnMsg = new StringBuilder();
		List<FormDefFieldInfo> listField = WorkflowAPI.getProcessDefManager()
				.getMainFormDefFieldListByWid(wid, returnMsg);

		if (CollectionUtil.isNullOrWhiteSpace(listField)) {
			String jsonResult = JsonHelper.outResult(false, returnMsg
					.toString());
			JsonHelper.write(response, jsonResult);
			return;
		}


		String jsonArrData = JsonHelper.objectToJSON(listField);
		String jsonResult = JsonHelper.outDataArrResult(true, "", jsonArrData);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 基于表单设计的业务对象树实体获取
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "getBoTreeJsonByFormDefId")
	public void getBoTreeJsonByFormDefId(HttpServletRequest request,
			HttpServletResponse response) {
		// Without a formDefId, the form is found through the process: wid gives the workflow key,
		// and the first form that is both an OnlineForm and master supplies the definition id.
		// Missing both ids, finding no forms, or finding no master online form each end with a
		// failure message.
		String formDefIdStr = WebHelper.query("formDefId");
		String formDefId = !StringUtil.isNullOrWhiteSpace(formDefIdStr) ? formDefIdStr
				: Guid.getEmpty();

		if (formDefId.equals(Guid.getEmpty())
				&& StringUtil.isNullOrEmpty(WebHelper.query("wid"))) {
			String jsonResult = JsonHelper.outResult(false, "非在线表单");
			JsonHelper.write(response, jsonResult);
			return;
		}

		if (formDefId.equals(Guid.getEmpty())) {
			String wid = WebHelper.query("wid");
			String workflowKey = WorkflowAPI.getProcessDefManager()
					.getModelProcessDef(wid).getWorkflowKey();
			List<ProcessForm> list = WorkflowAPI.getProcessDefManager()
					.getProcessFormListByWorkflowKey(workflowKey);

			if (CollectionUtil.isNullOrWhiteSpace(list)) {
				String jsonResult = JsonHelper.outResult(false, "未配置任何表单");
				JsonHelper.write(response, jsonResult);
				return;
			}

			ProcessForm model = null;
			for (ProcessForm item : list) {
				if (item.getFormType().equals("OnlineForm")
						&& item.getBoolIsMaster()) {
					model = item;
					break;
				}
			}

			if (model == null) {
				String jsonResult = JsonHelper.outResult(false, "未配置在线表单");
				JsonHelper.write(response, jsonResult);
				return;
			}

			formDefId = model.getFormDefId();

		}

		boolean isNeedField = WebHelper.queryBoolean("isNeedField", false);
		boolean isNeedMyId = WebHelper.queryBoolean("isNeedMyId", false);
		String jsonResult = busObjectService.getBoInfoTreeJsonByFormDefId(
				formDefId, isNeedField, isNeedMyId);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBoTreeJsonByFormDefKey")
	public void getBoTreeJsonByFormDefKey(HttpServletRequest request,
			HttpServletResponse response) {
		// The tree is looked up by definition key, using the formDefKey parameter.
		String formDefId = WebHelper.query("formDefKey");
		boolean isNeedField = WebHelper.queryBoolean("isNeedField", false);
		String jsonResult = busObjectService.getBoInfoTreeJsonByFormDefKey(
				formDefId, isNeedField, false);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getTableColumnJsonTreeByFormDefIdAndColumnId")
	public void getTableColumnJsonTreeByFormDefIdAndColumnId(
			HttpServletRequest request, HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		String columnId = WebHelper.query("columnId");
		// The prefix for this column within the definition is computed first and then passed to
		// the column JSON tree.
		String preFix = smartFormApiService
				.getPreFixByFormDefIdAndColumnId(formDefId, columnId, false);
		String json = tableColumnService.geTableFieldJsonTreeByColumnId(
				columnId, preFix);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getFormDefFieldByFormKeyBusObjectId")
	public void getFormDefFieldByFormKeyBusObjectId(HttpServletRequest request,
			HttpServletResponse response) {
		String formKey = WebHelper.query("formKey");
		String busObjectId = WebHelper.query("busObjectId");

		// The definition is reached through the master form of formKey.
		ProcessForm form = processFormService
				.getMasterProcessFormByFormKey(formKey);
		String formDefId = form.getFormDefId();
		List<FormDefFieldInfo> list = smartFormApiService
				.getFormDefFieldInfoByFormDefIdBusObjectId(formDefId,
						busObjectId);

		String json = JsonHelper.objectToJSON(list);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getFormDefFieldByFormDefIdBusObjectId")
	public void getFormDefFieldByFormDefIdBusObjectId(
			HttpServletRequest request, HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		String busObjectId = WebHelper.query("busObjectId");

		List<FormDefFieldInfo> list = smartFormApiService
				.getFormDefFieldInfoByFormDefIdBusObjectId(formDefId,
						busObjectId);

		String json = JsonHelper.objectToJSON(list);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBusObjectDataListJson")
	public void getBusObjectDataListJson(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String wiid = WebHelper.query("wiid");

		ProcessInstance wii = workflowInstanceService
				.getModelByWorkflowInstanceId(wiid);

		// 如果是已完成的流程实例则需要从历史表中获取实体
		if (wii == null) {
			wii = workflowInstanceService
					.getHistoryModelByWorkflowInstanceId(wiid);
		}

		// Data is read for the current user, the instance and the form the instance uses, with an
		// empty string and null as the last two arguments.
		List<BusObjectData> data = smartFormApiService
				.getBusObjectListDataByWiid(WebHelper.getCurrentUser()
						.getUserId(), wiid, wii.getFormId(), "", null);

		String json = JsonHelper.objectToJSON(data);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBusObjectDataListJsonByFormId")
	public void getBusObjectDataListJsonByFormId(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String wiid = WebHelper.query("wiid");
		// Same as getBusObjectDataListJson, except that the form id comes from the request rather
		// than from the instance.
		String formId = WebHelper.query("formId");
		List<BusObjectData> data = smartFormApiService
				.getBusObjectListDataByWiid(WebHelper.getCurrentUser()
						.getUserId(), wiid, formId, "", null);

		String json = JsonHelper.objectToJSON(data);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "saveBusObjectData")
	public void saveBusObjectData(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		IUser iUser = WebHelper
				.getCurrentUser();
		// BusObjectDatas holds the JSON of every business object's data. It is converted into a
		// list and saved under the current user's tenant.
		String busObjectDatas = WebHelper.query("BusObjectDatas");
		String workflowInstanceId = WebHelper.query("wiid");
		String businessKey = WebHelper.query("businessKey");
		String formId = WebHelper.query("formId");
		String formAction = WebHelper.query("formAction");

		List<BusObjectData> list = BusObjectDataUtil
				.convertJsonToBusObjectDatas(busObjectDatas);
		boolean isSuccess = false;

		isSuccess = smartFormApiService.saveListBusObjectData(list,
				workflowInstanceId, businessKey, formId, "", iUser.getTenantId());

		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功"
				: "保存失败");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getTableColumnByTableId")
	public void getTableColumnByTableId(HttpServletRequest request,
			HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		// Returns the column tree nodes for the table as the raw body.
		String json = tableColumnService.getTreeJsonNodes(tableId);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "buildDataGridView")
	public void buildDataGridView(HttpServletRequest request,
			HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		String busObjectId = WebHelper.query("busObjectId");
		String viewName = WebHelper.query("viewName");
		StringBuilder returnMsg = new StringBuilder();
		// Creates or updates a grid view configuration for the form's business object under
		// viewName.
		boolean isSuccess = smartFormApiService
				.createOrUplateWorkflowFormGridConfig(formDefId, busObjectId,
						viewName, false, "", returnMsg);
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "创建查询视图成功"
				: "创建查询视图失败");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "downLoadTableDef")
	public void downLoadTableDef(HttpServletRequest request,
			HttpServletResponse response) {

		// Exports table definitions and their columns as INSERT statements in one downloadable SQL
		// file. tableIds is split on commas with empty parts kept, so "a,b," yields a, b and an
		// empty id.
		StringBuilder insertSql = new StringBuilder();
		String tableIds = WebHelper.query("tableIds");
		String[] ids = tableIds.split("[,]", -1);
		for (String id : ids) {
			String tableId = id;

			TableDefinition tableDef = tableDefinitionService
					.getModelByTableId(tableId);

			List<TableDefinition> listTable = new ArrayList<TableDefinition>();
			listTable.add(tableDef);

			List<String> listKey = new ArrayList<String>();
			listKey.add("TableId");

			// The properties in this list are left out of the table INSERT. TableId serves as the
			// key, and mibenex_form_ plus TableDefinition names the target table.
			List<String> listRemove1 = new ArrayList<String>();
			listRemove1.add("CreatedTime");
			listRemove1.add("BusObjectId");
			listRemove1.add("ParentId");
			listRemove1.add("BusObjectTitle");
			listRemove1.add("RefType");
			listRemove1.add("RefTableId");
			listRemove1.add("IsCreated");
			listRemove1.add("OrderNo");
			listRemove1.add("IsMain");
			listRemove1.add("Id");
			listRemove1.add("updatetor");
			listRemove1.add("creator");
			listRemove1.add("updateTime");
			listRemove1.add("isInsert");
			listRemove1.add("ruleOptions");
			listRemove1.add("ORDERNO");

			insertSql
					.append(EntityToSqlUtil.entityListConvertToInsertSql(
							listTable, listKey, listRemove1, false,
							"mibenex_form_", "TableDefinition"));

			List<TableColumn> listColumn = tableColumnService
					.getTableColumnList(tableId);
			List<String> listKey2 = new ArrayList<String>();
			listKey2.add("ColumnId");

			// Columns are exported with ColumnId as the key and these properties omitted. Two
			// blank lines separate one table from the next.
			List<String> listRemove = new ArrayList<String>();
			listRemove.add("FormDefField");
			listRemove.add("CreatedTime");
			listRemove.add("updatetor");
			listRemove.add("creator");
			listRemove.add("updateTime");
			listRemove.add("isInsert");
			listRemove.add("ruleOptions");
			listRemove.add("id");
			listRemove.add("ORDERNO");

			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(
					listColumn, listKey2, listRemove, false, "mibenex_form_",
					"TableColumn"));
			insertSql.append("\r\n");
			insertSql.append("\r\n");

		}

		String filePathName = "Data_TableDefinition.sql";

		// A download failure is only logged; nothing else is written.
		try {
			FileDownUtil.downloadFileByContent(response, filePathName,
					insertSql.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.writeLog(e.toString(), this.getClass());
		}
	}

	/**
	 * 保存
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "saveSmartFormDesigner")
	public void saveSmartFormDesigner(HttpServletRequest request,
			HttpServletResponse response) {
		// Updates the row of the request's main table with the submitted values through DataMate,
		// and always answers success.
		String keyId = WebHelper.getKeyId();

		DataMate action = new DataMate(WebHelper.getMainTable());
		action.update(true);
		String jsonResult = JsonHelper.outResult(true, "保存成功");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "createDbTableByTableId")
	public void createDbTableByTableId(HttpServletRequest request,
			HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		// The whole cache is cleared before the table is created. Column flags are then resynced
		// from the physical table, so the list shows which columns actually exist even after a
		// partial failure.
		MemoryCache<Object> cache = CacheManagePool.getInstance();
		cache.clearAll();
		StringBuilder returnMsg = new StringBuilder();
		boolean success = SmartTableHelper.createDbTableByTableId(tableId,
				returnMsg);

		checklistDbColunmIsCreatedInDB(tableId);
		
		// Concatenation binds inside the false branch only, so returnMsg is appended to the
		// failure message and never to 创建成功.
		String jsonResult = JsonHelper.outResult(
				success,
				success ? "创建成功" : "创建失败,请检查是否因为没有添加业务表字段！"
						+ returnMsg.toString());
		JsonHelper.write(response, jsonResult);
	}
/**
     * 备份 数据表结构+数据，请求参数 dbtableNames 以逗号分隔
     * @param request
     */
    @RequestMapping(value = "backupDataBaseTableAndData")
    public void backupDataBaseTableAndData(HttpServletRequest request,HttpServletResponse response){
        // Copies each listed table's structure and data into a new table named after it, with
        // _backup_ and the current date and hour in yyyyMMddHH form appended. The new names are
        // listed in the message.
        String dbtableNames=WebHelper.query("dbtableNames");
        String jsonResult="";
        List<String> dbTableList= CollectionUtil.stringToIList(dbtableNames);
        StringBuilder result=new StringBuilder();
        try {
            boolean success=false;
            int n=0;
            for(String dbTableName:dbTableList){
                String backname=dbTableName+"_backup_"+ DateUtil.getCurrentDateTime("yyyyMMddHH");
                // success holds the result of the last copy only, while n counts every table
                // attempted.
                success= TableStructureUtil.copyTableStructureAndData(dbTableName,backname);
                result.append(backname+"<br>");
                n++;
            }
            jsonResult=JsonHelper.outResult(success,"成功备份表及数据"+n+"个, <br>"+result.toString());
        }catch(Exception e){
            jsonResult=JsonHelper.outResult(false,e.toString());
        }
        JsonHelper.write(response,jsonResult);
    }

    /**
     * 读取表单设计器所需的字段列表及表单值数组
     * @param isFormTemplate
     * @param request
     * @param response
     */
    private void getPrivateOnlineFormDesignerJson(boolean isFormTemplate, HttpServletRequest request, HttpServletResponse response){
        // Collects what the designer needs for a form or a library template: the saved field
        // layout as a JSON array, the script, the left-hand field list, the title with version,
        // and the label position and width. type "mobile" picks the mobile content and any other
        // value the PC content.
        String formDefId=WebHelper.query("formDefId");
        String formId= WebHelper.query("formId");
        String type=WebHelper.query("type");
        String html="";
        String jscript="";
        String fileListHtml="";
        String formTitle="";
        String titlePositionOptionCss="";
        String applyType="";
        IBoOption option=null;

        if(isFormTemplate) {
            MibenexProcessFormTemplate m=processFormTemplateService.getModelByFormId(formId);
            html=type.equals("mobile")?m.getMobileTemplateContent():m.getTemplateContent();
            jscript=type.equals("mobile")?m.getMobileTemplateJavaScript():m.getTemplateContentJavaScript();
            fileListHtml=getOnlineFormItemListHtmlByFormDefId(formDefId,false);
            formTitle=m.getFormName()+"(V"+m.getVersionNo()+")";
            option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, m.getFormOptions());
        }
        else
        {
            ProcessForm m=processFormService.getModelByFormId(formId);
            // Null contents on a form are replaced by empty strings before use.
            if(null==m.getMobileTemplateContent())m.setMobileTemplateContent("");
            if(null==m.getTemplateContent())m.setTemplateContent("");
            if(null==m.getTemplateContentJavaScript())m.setTemplateContentJavaScript("");
            if(null==m.getMobileTemplateJavaScript())m.setMobileTemplateJavaScript("");

            applyType=m.getApplyType();
            html=type.equals("mobile")?m.getMobileTemplateContent():m.getTemplateContent();
            jscript=type.equals("mobile")?m.getMobileTemplateJavaScript():m.getTemplateContentJavaScript();
            fileListHtml=getOnlineFormItemListHtmlByFormDefId(formDefId,false);
            formTitle=m.getFormName()+"(V"+m.getVersionNo()+")";
            option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, m.getFormOptions());
        }

        JSONArray leftFieldListJson=smartFormApiService.getOnlineFormFieldJsonListByFormDefId(formDefId);
        // Label position defaults to right and label width to 120px; the formGeneral option
        // overrides each one when it is set.
        String titlePosition="right";
        String labelWidth="120px";
        if(option!=null)
        {
            FormGeneralOption o=(FormGeneralOption)option;
            if(StringUtil.isNotEmpty(o.getTitlePosition()))
                titlePosition=o.getTitlePosition();
            if(StringUtil.isNotEmpty(o.getLabelWidth()))
                labelWidth=o.getLabelWidth();
        }
        StringBuilder formHeadIncludeExtend=new StringBuilder();
        formHeadIncludeExtend.append("<style>");
        formHeadIncludeExtend.append(titlePositionOptionCss);
        formHeadIncludeExtend.append("</style>");

        JSONObject  formProperty=new JSONObject();
        formProperty.put("titlePosition",titlePosition);
        formProperty.put("labelWidth",labelWidth);
        formProperty.put("formTitle",formTitle);
        formProperty.put("formId",formId);
        formProperty.put("formDefId",formDefId);
        formProperty.put("formHeadStyle",formHeadIncludeExtend.toString());
        JSONObject jObject=new JSONObject();
        jObject.put("formProperty",formProperty);
        // The saved template content is parsed as a JSON array of field blocks.
        jObject.put("htmlfields",JSONArray.parseArray(html));
        jObject.put("jscript",jscript);
        jObject.put("leftFieldListJson",leftFieldListJson);
        jObject.put("leftfilesHtml",fileListHtml);
        // applyType is filled only for forms, so templates send an empty string.
        jObject.put("applyType",applyType);
        String jsonResult= JsonHelper.outDataObjResult(true,"", jObject, CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }

    @RequestMapping(value = "getLeftfilesHtml")
    public void getLeftfilesHtml(HttpServletRequest request, HttpServletResponse response){
        // Returns only the left field list, both as HTML and as JSON, with no sub table fields in
        // the HTML.
        String formDefId=WebHelper.query("formDefId");
        String  fileListHtml=getOnlineFormItemListHtmlByFormDefId(formDefId, false);
        JSONArray leftFieldListJson=smartFormApiService.getOnlineFormFieldJsonListByFormDefId(formDefId);
        JSONObject jObject=new JSONObject();
        jObject.put("leftfilesHtml",fileListHtml);
        jObject.put("leftFieldListJson",leftFieldListJson);
        String jsonResult= JsonHelper.outDataObjResult(true,"", jObject, CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }

    /**
     * 打印表单设计器
     * @param request
     * @param response
     */
    @RequestMapping(value = "getOnlineExcelDesignerJson")
    public void getOnlineExcelDesignerJson(HttpServletRequest request, HttpServletResponse response){
        // Loads a print template for its designer. The field list comes from the parent form's
        // definition with sub table fields included, and the title shows the parent's name and
        // version.
        String formId=WebHelper.query("formId");
        String html="";
        String jscript="";
        String fileListHtml="";
        String formTitle="";
        String titlePositionOptionCss="";
        IBoOption option=null;
        ProcessForm printForm= processFormService.getModelByFormId(formId);
        html=printForm.getTemplateContent();
        jscript=printForm.getTemplateContentJavaScript();

        ProcessForm parentForm=processFormService.getModelByFormId(printForm.getParentFormId());
        fileListHtml=getOnlineFormItemListHtmlByFormDefId(parentForm.getFormDefId(),true);
        formTitle=parentForm.getFormName()+"(V"+parentForm.getVersionNo()+")";
        option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, printForm.getFormOptions());
        String optionsData=printForm.getFormOptions();

        StringBuilder formHeadIncludeExtend=new StringBuilder();
        formHeadIncludeExtend.append("<style>");
        formHeadIncludeExtend.append(titlePositionOptionCss);
        formHeadIncludeExtend.append("</style>");

        JSONObject  formProperty=new JSONObject();
        formProperty.put("formTitle",formTitle);
        formProperty.put("formHeadStyle",formHeadIncludeExtend.toString());
        // Stored options go back parsed as a JSON array, or as an empty array when unset.
        formProperty.put("optionsData", StringUtil.isNotEmpty(optionsData)?JSONArray.parseArray(optionsData):new JSONArray());

        JSONObject jObject=new JSONObject();
        jObject.put("formProperty",formProperty);
        jObject.put("htmlcontent",html);
        jObject.put("jscript",jscript);
        jObject.put("leftfilesHtml",fileListHtml);
        String jsonResult= JsonHelper.outDataObjResult(true,"", jObject, CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }


    /**
     * 打印浏览
     * @param request
     * @param response
     */
    @RequestMapping(value = "getOnlineExcelViewJson")
    public void getOnlineExcelViewJson(HttpServletRequest request, HttpServletResponse response){
        // Finds a print template by its own id, or otherwise by the workflow form id through its
        // parent link. Only the formId path loads the parent, so the title is empty when the
        // template was found by wfformId.
        String formId=WebHelper.query("formId");
        String wfformId=WebHelper.query("wfformId");
        ProcessForm printForm=null;
        ProcessForm parentForm=null;
        if (StringUtil.isNotEmpty(formId)) {
            printForm= processFormService.getModelByFormId(formId);
            parentForm=processFormService.getModelByFormId(printForm.getParentFormId());
        }
        else
        {
            if(StringUtil.isNotEmpty(wfformId)) {
                printForm=processFormService.getModelByParentFormId(wfformId, FormTypeEnum.PrintExcelForm.toString());
            }
        }
        String html="";
        String jscript="";
        String formTitle="";
        String titlePositionOptionCss="";
        IBoOption option=null;
        // Finding no template by either path ends with a failure.
        if(printForm==null){
            String jsonResult= JsonHelper.outResult(false,"未配置打印模模板");
            JsonHelper.write(response,jsonResult);
            return;
        }
        html=printForm.getTemplateContent();
        jscript=printForm.getTemplateContentJavaScript();
        formTitle=parentForm!=null?parentForm.getFormName():"";
        String optionsData=printForm.getFormOptions();

        StringBuilder formHeadIncludeExtend=new StringBuilder();
        formHeadIncludeExtend.append("<style>");
        formHeadIncludeExtend.append(titlePositionOptionCss);
        formHeadIncludeExtend.append("</style>");
        JSONObject  formProperty=new JSONObject();
        formProperty.put("optionsData", StringUtil.isNotEmpty(optionsData)?JSONArray.parseArray(optionsData):new JSONArray());
        formProperty.put("formTitle",formTitle);
        formProperty.put("formHeadStyle",formHeadIncludeExtend.toString());
        JSONObject jObject=new JSONObject();
        jObject.put("formProperty",formProperty);
        jObject.put("htmlcontent",html);
        jObject.put("jscript",jscript);
        String jsonResult= JsonHelper.outDataObjResult(true,"", jObject, CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }

    /**
     * 读取表单设计器所需的字段列表及表单值数组
     * @param request
     * @param response
     */
    @RequestMapping(value = "getOnlineFormDesignerJson")
    public void getOnlineFormDesignerJson(HttpServletRequest request,HttpServletResponse response){
        // Form variant of the designer data.
        getPrivateOnlineFormDesignerJson(false,request,response);
    }

    @RequestMapping(value = "getOnlineFormTemplateDesignerJson")
    public void onlineFormTemplateDesigner(HttpServletRequest request,HttpServletResponse response){
        // Library template variant of the designer data.
        getPrivateOnlineFormDesignerJson(true,request,response);
    }

    @RequestMapping(value = "onlineFormLayoutEdit")
    public ModelAndView onlineFormLayoutEdit(HttpServletRequest request,HttpServletResponse response){
        // Renders the layout editor view with the current user attached.
        return new ModelAndView("/workflow/smartForm/form/onlineFormLayoutEdit")
                .addObject("currentUser",getCurrentWfUser());
    }
    @RequestMapping(value = "onlineFormPreview")
    public ModelAndView onlineFormPreview(HttpServletRequest request,HttpServletResponse response){
        // Renders the preview page with extra CSS and a script block that sets WFContext
        // properties for the current user. With the top label position, labels take the full width
        // above their inputs.
        String formId=WebHelper.query("formId");
        int isTemplate=WebHelper.queryInt("isTemplate",0);

        IBoOption option=null;
        if(isTemplate==1){
            MibenexProcessFormTemplate m=processFormTemplateService.getModelByFormId(formId);
            option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, m.getFormOptions());
        }else{
            ProcessForm m=processFormService.getModelByFormId(formId);
            option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, m.getFormOptions());
        }
        String html="";
        String titlePositionOptionCss="";
        if(option!=null)
        {
            FormGeneralOption o=(FormGeneralOption)option;
            if("top".equals(o.getTitlePosition())){
                titlePositionOptionCss=".online-form-label {clear:left !important;width:100%;text-align: left; font-weight:600;max-width:100%;}\r\n"+
                        ".online-input-block {width:100%;margin: 0 auto;}\r\n";
            }
        }

        StringBuilder formHeadIncludeExtend=new StringBuilder();
        formHeadIncludeExtend.append("<style>");
        formHeadIncludeExtend.append(titlePositionOptionCss);
        formHeadIncludeExtend.append("</style>");

        StringBuilder wfcontext=new StringBuilder();
        // Each user value is written between double quotes into a script assignment such as
        // WFContext.UserId="...".
        IUser iUser=super.getCurrentWfUser();
        //当前用户上下文
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.OrgId=\"{0}\";\r\n",iUser.getOrgId()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.OrgName=\"{0}\";\r\n",iUser.getOrgName()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.UserId=\"{0}\";\r\n",iUser.getUserId()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.Account=\"{0}\";\r\n",iUser.getAccount()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.RealName=\"{0}\";\r\n",iUser.getRealName()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.TenantId=\"{0}\";\r\n",iUser.getTenantId()));

        wfcontext.append("\r\n");
        wfcontext.append("//当前用户其它扩展属性 ");

        Map<String,String> map= iUser.getOtherProperty() == null ? new HashMap<>() : iUser.getOtherProperty();
        // Other properties become an array literal. For example, keys a and b with values 1 and 2
        // give [{key:'a',value:'1'},{key:'b',value:'2'}], with a comma after every entry but the
        // last. A null map gives [].
        String otherProperty="[";
        int n=map.keySet().size();
        int index=0;
        for (String key:map.keySet()) {
            index+=1;
            otherProperty+= StringUtil.format("{key:'{0}',value:'{1}'}",key,map.get(key));

            if(index!=n)
                otherProperty+=",";
        }
        otherProperty+="]";
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.OtherProperty={0};\r\n",otherProperty));
        wfcontext.append("\r\n");
        // html is passed to the view as an empty string.
        return new ModelAndView("/workflow/smartForm/form/onlineFormPreview")
                .addObject("formHeadIncludeExtend",formHeadIncludeExtend.toString())
                .addObject("currentUser",getCurrentWfUser())
                .addObject("Html",html).addObject("wfcontext",wfcontext);
    }

    /**
     * 下载在线表单模板
     * @param request
     * @param response
     * @param TemplateContent
     * @param jscriptContent
     * @throws Exception
     */
    @RequestMapping(value = "downloadFormTemplate")
    public void downloadFormTemplate(HttpServletRequest request, HttpServletResponse response,String TemplateContent,String jscriptContent) throws Exception {
        // Template and script are joined with no separator into one text file.
        String content=TemplateContent+jscriptContent;
        String fileName="OnlineFormTemplate.txt";
        FileDownUtil.downloadFileByContent(response,fileName,content);
    }

    /**
     * 生成PC版或移动版表单模板
     * @param request
     * @param response
     */
    @RequestMapping(value = "getGenerationTempalte")
    public void getGenerationTempalte(HttpServletRequest request, HttpServletResponse response){
        // Generates a starting layout for the main business object, placing only the columns bound
        // to a form field. "mobile" forces one column and "pc" uses colNum; other types give an
        // empty body. colNum and rowNum both default to 2.
        String jsonResult="";
        String formDefId=WebHelper.query("formDefId");
        String type=WebHelper.query("type");
        int colNum=WebHelper.queryInt("colNum",2);
        int rowNum=WebHelper.queryInt("rowNum",2);

        FormDefInfo info= smartFormApiService.getFormDefInfo(formDefId);
        // The definition's first business object is taken as the main one.
        BusObjectInfo mainBoInfo= info.getBusObjectInfoList().get(0);
        //只保留绑定了表单字段的列
        List<TableColumn> listColumns=new ArrayList<TableColumn>();
        for (TableColumn c:mainBoInfo.getColumnList()) {
            if(c.getFormDefField()!=null)
                listColumns.add(c);
        }
        mainBoInfo.getTableName();
        if(type.equals("mobile")){
            String resultHtml=getPcFormHtmlJson(formDefId,mainBoInfo, listColumns,true,type,rowNum,1);
            jsonResult=resultHtml;
        }
        else if(type.equals("pc")){
            String resultHtml=getPcFormHtmlJson(formDefId,mainBoInfo, listColumns,true,type,rowNum,colNum);
            jsonResult=resultHtml;
        }

        JsonHelper.write(response,jsonResult);
    }


    /**
     * 得到表单html json
     *
     * @param formDefId
     * @param mainBoInfo
     * @param listColumns
     * @param isNeedMainTableOfMyId
     * @param deviceType
     * @param rowNum
     * @param colNum
     * @return {Arrary}
     */
    public String getPcFormHtmlJson(String formDefId, BusObjectInfo mainBoInfo, List<TableColumn> listColumns, boolean isNeedMainTableOfMyId, String deviceType,
                                    int rowNum, int colNum) {

        // Lays the visible fields over a grid of rowNum rows by the column count, and returns
        // those rows, followed by one row per sub table, as JSON array text.
        String mainTableName = mainBoInfo.getTableName();
        // PC columns span 24/colNum grid units, so 2 columns give 12 each and 3 give 8; a colNum
        // of 0 throws. Mobile columns span 24.
        String colspan = deviceType.equalsIgnoreCase("pc") ? String.valueOf(24 / colNum) : "24";
        String colJsonTemplate = "{\"type\":\"col\",\"id\":\"col_{0}\",\"label\":\"\",\"span\":" + colspan + ",\"style\":\"\",\"children\":[{1}]}";
        String rowJsonTemplate = "{\"type\":\"row\",  \"collapse\":false, \"id\":\"row_{0}\",\"orderNum\":{1},\"label\":\"\",\"showLabel\":true,\"style\":\"\", \"sectionStyle\":\"\",\"justify\":\"\",\"align\":\"\",\"gutter\":0, \"children\":[{2}]}";
        List<TableColumn> listHiddenColumn = new ArrayList<>();
        List<TableColumn> listShowColumn = new ArrayList<>();
        for (TableColumn column : listColumns) {
            // Hidden fields are kept out of the grid and attached after the last visible field.
            if (column.getFormDefField().getInputCtrlType().equals(InputCtrlType.hidden.toString())) {
                listHiddenColumn.add(column);
            } else {
                listShowColumn.add(column);
            }
        }

        int total = listShowColumn.size();
        // With no visible field the result is an empty string, and the hidden fields are dropped
        // as well.
        if (total == 0) return "";
        int rowCount = rowNum;//总行数
        int colCount = deviceType.equalsIgnoreCase("pc") ? colNum : 1;//总列数
        // Fields per cell is the floor of total over cells, with a minimum of 1. When that ratio
        // is above 1, the whole remainder goes to the last cell. For example, 7 fields in a 2×2
        // grid give per 1 and remainder 3, so the cells hold 1, 1, 1 and 4.
        int blockCount = rowCount * colCount;//总格数
        int per = 1;
        float per_float = (float) total / (float) blockCount;//每个块数量
        if (per_float < 1) {
            per = 1;
        } else {
            per = (int) Math.floor(per_float);
        }
        // When total is at most the cell count, remainder is 0 and the later cells may stay empty.
        // For example, 3 fields in 4 cells leave the last cell empty.
        int remainder = per_float > 1 ? total % blockCount : 0;

        StringBuilder[][] arr = new StringBuilder[rowCount][colCount];
        int currRowNo = 1;
        int currColNo = 1;
        StringBuilder rowChild = new StringBuilder();
        StringBuilder resultHtml = new StringBuilder(); //最终结果
        StringBuilder hideInputFields = new StringBuilder(); //隐藏字段列表，拼接到最后一个字段内
        String preFix = mainTableName;
        int hiIndex = 0;
        int hiN = listHiddenColumn.size();
        // The hidden field blocks are comma-joined ahead of time.
        for (TableColumn hidCol : listHiddenColumn) {
            hiIndex++;
            String fieldId = hidCol.getFormDefField().getFieldId();
            String itemBlock = this.smartFormApiService.getOnlineFormItemFieldJson(fieldId, preFix, deviceType);
            hideInputFields.append(itemBlock);
            if (hiIndex != hiN) {
                hideInputFields.append(",");
            }
        }

        boolean isEnd = false;
        int currFieldNo = 0;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                arr[i][j] = new StringBuilder();
                // per is raised only once, at the last cell.
                if (i == rowCount - 1 && j == colCount - 1 && remainder > 0) { //最后一格
                    per += remainder;
                }

                for (int index = 0; index < per && !isEnd; ) {
                    TableColumn tableColumn = listShowColumn.get(currFieldNo);
                    String fieldId = tableColumn.getFormDefField().getFieldId();
                    String itemBlock = this.smartFormApiService.getOnlineFormItemFieldJson(fieldId, preFix, deviceType);
                    arr[i][j].append(itemBlock);
                    arr[i][j].append(",");
                    // After the last visible field, the hidden blocks are appended to the same
                    // cell and filling ends.
                    if (!((currFieldNo + 1) == total)) {
                        currFieldNo++;
                        index++;
                    } else {
                        if (StringUtil.isNotEmpty(hideInputFields.toString())) {
                            arr[i][j].append(hideInputFields.toString());
                            arr[i][j].append(",");
                        }
                        isEnd = true;
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < rowCount; i++) {
            rowChild = new StringBuilder();
            for (int j = 0; j < colCount; j++) {
                String content = arr[i][j].toString();
                // A cell's trailing comma is trimmed. Empty cells still become column objects,
                // with no children.
                if (StringUtil.isNotEmpty(content)) {
                    content = StringUtil.trimEnd(content, ",");
                }
                // Each column and each row gets a fresh GUID in its id.
                String col = StringUtil.format(colJsonTemplate, Guid.getNewGuid(true), content);
                rowChild.append(col);
                if ((j + 1) != colCount) {
                    rowChild.append(",");
                }
            }

            String rowHtml = StringUtil.format(rowJsonTemplate, Guid.getNewGuid(true), currRowNo, rowChild.toString());
            resultHtml.append(rowHtml);
            if ((i + 1) != rowCount) { // 不是最后一行
                resultHtml.append(",");
            }
        }

        //子表
        String subTemplate = "{type:'row',collapse:false,  id:'row_subtable_{0}',orderNum:{1},label:'',showLabel:true,style:'', justify:'',align:'',gutter:0, children:[{2}]}";
        String subColumnTemplate = "{type:'col',id:'col_{0}',label:'',span:24,style:'',children:[{1}]}";
        StringBuilder subHtml = new StringBuilder();
        int i = 1;
        // Each sub business object of the main one becomes a full-width row. The n-th, counting
        // from 1, gets the id row_subtable_n and orderNum n.
        for (BusObjectInfo subBusObjectInfo : mainBoInfo.getSubBusObjectList()) {

            String busObjectId = subBusObjectInfo.getBusObjectId();
            String subTableJson = this.smartFormApiService.getOnlineSubTableHtmlContentByFormDefId(formDefId, busObjectId, deviceType, true);
            String colJson = StringUtil.format(subColumnTemplate, i, subTableJson);
            String rowJson = StringUtil.format(subTemplate, currColNo, currColNo, colJson);

            subHtml.append(rowJson);
            if (i != mainBoInfo.getSubBusObjectList().size()) {
                subHtml.append(",");
            }
            currColNo += 1;
            i += 1;
        }

        // Sub rows are joined to the grid rows with a comma only when there are any.
        if (StringUtil.isNotEmpty(subHtml.toString())) {
            resultHtml.append(",");
            resultHtml.append(subHtml);
        }

        return "[" + resultHtml.toString() + "]";

    }

    /**
     * 得到表单项Items json
     *
     * @param formDefIdStr      ---在线表单Id
     * @param isNeedSubField    是否需要子表的字列表
     * @return
     */
    public String getOnlineFormItemListHtmlByFormDefId(String formDefIdStr, boolean isNeedSubField) {
        // Resolves the definition id, falling back through the wid request value to the master
        // online form of the process. It then asks the API for the field list HTML with fields and
        // MyId included and without the table tree or the main table. A process with no forms, or
        // with no master online form, gives an empty string.
        String formDefId = !StringUtil.isNullOrWhiteSpace(formDefIdStr) ? formDefIdStr : Guid.getEmpty();
        if (formDefId.equals(Guid.getEmpty())) {
            String wid = WebHelper.query("wid");
            String workflowKey = WorkflowAPI.getProcessDefManager().getModelProcessDef(wid).getWorkflowKey();
            List<ProcessForm> list = WorkflowAPI.getProcessDefManager().getProcessFormListByWorkflowKey(workflowKey);
            if (CollectionUtil.isNullOrWhiteSpace(list)) return "";
            ProcessForm model = null;
            for (ProcessForm form : list) {
                if (form.getFormType().equals("OnlineForm") && form.getBoolIsMaster()) {
                    model = form;
                    break;
                }
            }
            if (model == null) {
                LogUtil.writeLog("未配置在线表单", getClass());
                return "";
            }
            formDefId = model.getFormDefId();
        }

        boolean isNeedField = true;
        boolean isNeedMyId = true;
        boolean isTableTree = false;
        boolean isNeedMainTable = false;
        return smartFormApiService.getOnlineFormItemListHtmlByFormDefId(formDefId, isNeedField, isNeedMyId, isTableTree, isNeedMainTable, isNeedSubField);
    }


    /**
     * 得到子表Html
     *
     * @param request
     * @param response
     */
    @RequestMapping("getOnlineSubTableHtmlByFormDefIdBusObjectId")
    public void getOnlineSubTableHtmlByFormDefIdBusObjectId(HttpServletRequest request, HttpServletResponse response) {
        // Online form caches are refreshed before the sub table HTML is built, so the HTML
        // reflects the latest definitions.
        WorkflowAPI.refreshOnlineFormCache();
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        String type = WebHelper.query("type");
        String result = smartFormApiService.getSubTableHtmlContentByFormDefId(formDefId, busObjectId, type, false);
        String jsonResult = result;
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("getOnlineFormItemHtml")
    public void getOnlineFormItemHtml(HttpServletRequest request, HttpServletResponse response) {

        String fieldId = WebHelper.query("fieldId");
        String preFix = WebHelper.query("preFix");
        String type = WebHelper.query("type");
        // Returns the item HTML for one field, prefix and device type as the raw body.
        String html = smartFormApiService.getOnlineFormItemHtml(fieldId, preFix, type);
        String jsonResult = html;
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("autoReSetFiledDefOrderNo")
    public void autoReSetFiledDefOrderNo(HttpServletRequest request, HttpServletResponse response) {
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");

        try {
            // Fields are renumbered 3, 6, 9 and so on, in the order the service returns them.
            List<FormDefFieldInfo> list = this.formDefFieldService.getFormDefFieldInfoByFormDefIdBusObjectId(formDefId, busObjectId);
            int i = 0;
            for (FormDefFieldInfo item : list) {
                i += 3;
                this.formDefFieldService.updateFileDefOrderNo(item.getFieldId(), i);
            }
            String jsonResult = JsonHelper.outResult(true, "字排序号规整成功");
            JsonHelper.write(response, jsonResult);

        } catch (RuntimeException ex) {
            JsonHelper.write(response, JsonHelper.outResult(false, "规整失败" + ex.getMessage()));
        }
    }

    @RequestMapping("saveSelectGenFields")
    public void saveSelectGenFields(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Adds columns chosen from a JSON array whose items carry FieldName, DataType and
        // FieldTitle. Each new one is stored as a base column of length 64, given a form field
        // numbered on from the current maximum, and created physically when the table exists.
        String tableId = WebHelper.query("tableId");
        String busObjectId = WebHelper.query("busObjectId");
        String formDefId = WebHelper.query("formDefId");
        String dataJson = WebHelper.query("dataJson");
        JSONArray arrJson = JSONArray.parseArray(dataJson);
        TableDefinition table = tableDefinitionService.getModelByTableId(tableId);
        String dalType = AppConfig.getDbType();
        String dbSourceCode = table.getDbSourceCode();
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            DataBaseSource ds = AppUtil.getBean(IDataBaseSourceService.class).getModelBydbCode(dbSourceCode);
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }
        boolean isCreateTable = table.getIsCreateTable();
        String dbTableName = table.getDbTableName();
        List<TableColumn> list = tableColumnService.getTableColumnList(tableId);
        IUser iuser = super.getCurrentWfUser();
        try {
            for (int i = 0; i < arrJson.size(); i++) {
                JSONObject jobj = arrJson.getJSONObject(i);
                TableColumn entity = new TableColumn();
                entity.setTableId(tableId);
                entity.setTenantId(iuser.getTenantId());
                entity.setColumnId(Guid.getNewGuid());
                entity.setColumnName(jobj.getString("FieldName").toString());
                entity.setDataType(jobj.getString("DataType").toString());
                entity.setColumnTitle(jobj.getString("FieldTitle").toString());
                entity.setColumnType("base");
                entity.setAttrLength(64);
                entity.setCreatedTime(DateUtil.getCurrentDate());
                entity.setCreator(WfWebHelper.getCurrentUser().getAccount());
                boolean isExist = false;
                // Names are compared exactly against the columns loaded before the loop.
                for (TableColumn existColumn : list) {
                    if (existColumn.getColumnName().equals(entity.getColumnName())) {
                        isExist = true;
                    }
                }

                if (!isExist) {
                    // The created flag copies the table's state before the DDL runs.
                    entity.setIsCreatedInDB(isCreateTable);
                    tableColumnService.insert(entity);
                    if (StringUtil.isNotEmpty(busObjectId) && StringUtil.isNotEmpty(formDefId)) {
                        generateFormDefFieldsByColumnIds(formDefId, busObjectId, entity.getColumnId(), -1);
                    }
                    if (isCreateTable) {
                        String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, dbTableName, entity);
                        SmartTableHelper.executeSql(sql, dbSourceCode);
                    }
                }
            }

            String jsonResult = JsonHelper.outResult(true, "保存字段成功");
            JsonHelper.write(response, jsonResult);

        } catch (RuntimeException ex) {
            // Runtime failures are reported, and the items saved before the failure stay.
            JsonHelper.write(response, JsonHelper.outResult(false, "保存失败" + ex.getMessage()));
        }
    }

    @Transactional
    @RequestMapping("saveAsToGenField")
    public void saveAsToGenField(HttpServletRequest request, HttpServletResponse response) {
        // Copies the selected columns into the general field library, skipping any whose name
        // already exists there, looked up per tenant in multi-tenant mode. The message gives the
        // success and failure counts and lists the skipped fields.
        try {
            StringBuilder resultMsg = new StringBuilder();
            String columnIds = WebHelper.query("columnIds");
            // categoryCode defaults to Root.
            String categoryCode = WebHelper.query("categoryCode", "Root");
            List<String> list = CollectionUtil.stringToIList(columnIds, ",");
            int successN = 0;
            int failN = 0;
            for (String colId : list) {
                TableColumn column = tableColumnService.getModelByColumnId(colId);
                GeneralField existField = null;
                if (TenantUtil.getIsMultiTenant()) {
                    existField = generalFieldService.getModelFieldName(column.getColumnName(), super.getCurrentWfUser().getTenantId());
                } else {
                    existField = generalFieldService.getModelFieldName(column.getColumnName());
                }
                if (existField == null) {
                    GeneralField field = new GeneralField();
                    field.setCategoryCode(categoryCode);
                    field.setId(Guid.getNewGuid());
                    field.setFieldName(column.getColumnName());
                    field.setDataType(column.getDataType());
                    field.setFieldTitle(column.getColumnTitle());
                    field.setIsEnable(1);
                    field.setCreatedTime(DateUtil.getCurrentDate());
                    field.setLastModifyTime(DateUtil.getCurrentDate());
                    // The library field takes the column's tenant.
                    field.setTenantId(column.getTenantId());
                    generalFieldService.create(field);
                    successN += 1;
                } else {
                    resultMsg.append("【" + existField.getFieldTitle() + ":" + existField.getFieldName() + "】已存在");
                    failN += 1;
                }
            }
            String msgString = StringUtil.format("成功{0}条，失败{1}条.{2}", successN, failN, failN > 0 ? "失败的字段：" + resultMsg.toString() : "");
            JsonHelper.write(response, JsonHelper.outResult(true, msgString));
        } catch (RuntimeException ex) {
            JsonHelper.write(response, JsonHelper.outResult(false, "保存异常" + ex.getMessage()));
        }
    }

    @RequestMapping("cleanUnusedDefData")
    public void cleanUnusedDefData(HttpServletRequest request, HttpServletResponse response, String TemplateContent, String jscriptContent) {
        try {
            // The API decides what counts as unused and deletes it; any exception text is
            // returned.
            smartFormApiService.cleanUnusedDefData();
            JsonHelper.write(response, JsonHelper.outResult(true, "清理成功"));
        } catch (Exception e) {
            JsonHelper.write(response, JsonHelper.outResult(false, e.toString()));
        }

    }

    /**
     * 普通表单转成流程表单 复用原单据,需要要处理的逻辑 1.更改表单类型 2.删除就的权限块、权限、权限项由自定义流程的权限取代
     *
     * @param request
     * @param response
     * @param TemplateContent
     * @param jscriptContent
     */
    @RequestMapping("changeToWorkflowForm")
    public void changeToWorkflowForm(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
                                     String jscriptContent) {
        try {
            // formKey selects every version of the form, and a key with exactly one version is
            // converted in place.
            String formKey = WebHelper.query("formKey");
            List<ProcessForm> list = processFormService.getListByFormKey(formKey);
            // Conversion is refused when the key maps to more than one form version. The form at
            // index 0 below is the only one converted.
            if (CollectionUtil.isNotNullOrWhiteSpace(list) && list.size() > 1) {
                JsonHelper.write(response, JsonHelper.outResult(false, "当前表单存在多个版本，请先手动删除其它版本"));
                return;
            }
            // 清除权限
            FormPermission formPermission = formPermissionService.getModelByFormKeyRightType(formKey,
                    ApplyTypeEnum.noWorkflowForm.toString());
            // Per the method note, the non-workflow permission block of this form is removed
            // because process permissions replace it after conversion.
            if (formPermission != null) {
                formPermissionService.deleteAllByRightId(formPermission.getRightId());
            }

            // If no form has this key, get(0) throws and the catch reports the exception text as a
            // failure.
            ProcessForm processForm = list.get(0);
            // Only the apply type changes; the form keeps its id and key.
            processForm.setApplyType(ApplyTypeEnum.workflowForm.toString());
            processFormService.update(processForm);
            JsonHelper.write(response,
                    JsonHelper.outResult(true, "转换成功，请注意后续需要手动把表数据清空，否则数据使用上与表单类型一不致，同时如果有自定义列表，需要手动将自定义列表的“流程应用ID”配置上"));
        } catch (Exception e) {
            // Failures go back as JSON and are not rethrown, so the permission deletion above
            // stays in place if the update fails.
            JsonHelper.write(response, JsonHelper.outResult(false, e.toString()));
        }
    }

    @RequestMapping("deletePrintTemplate")
    public void deletePrintTemplate(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
                                    String jscriptContent) {
        try {
            String formId = WebHelper.query("formId");
            // The service's boolean decides both the success flag and the message.
            boolean isDeleteSucess = processFormService.deleteProcessFormByFormId(formId);
            JsonHelper.write(response, JsonHelper.outResult(isDeleteSucess, isDeleteSucess ? "删除成功" : "删除失败"));
        } catch (Exception e) {
            JsonHelper.write(response, JsonHelper.outResult(false, e.toString()));
        }
    }






    /**
     * 复制表单
     *
     * @param request
     * @param response
     * @param TemplateContent
     * @param jscriptContent
     */
    @RequestMapping("copyProcessForm")
    @Transactional
    public void copyProcessForm(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
                                String jscriptContent) {
        try {
            String formId = WebHelper.query("formId");
            // Copies a form with a new id, a new key and a renamed title. It also copies the
            // form's print template and, for non-workflow forms, its permission block and field
            // permissions. The loaded objects are reused: new ids are set on them and create
            // inserts them as new rows.
            ProcessForm processForm = processFormService.getModelByFormId(formId);
            ProcessForm printProcessForm = null;
            FormPermission formPermission = null;
            List<FieldPermission> listFieldPermission = null;

            if (processForm == null) {
                JsonHelper.write(response, JsonHelper.outResult(false, "表单不存在"));
                return;
            }
            String formKey = processForm.getFormKey();
            String applyType = processForm.getApplyType();

            String newFormId = Guid.getNewGuid();
            String newRightId = Guid.getNewGuid();

            // The copy's key is the old key plus "_C" and StringUtil.getRandomCodeStr(4). For
            // example, "leave" becomes "leave_C" followed by that code.
            String newFormKey = processForm.getFormKey() + "_C" + StringUtil.getRandomCodeStr(4);
            boolean isNoWorkflowForm = applyType.equalsIgnoreCase(ApplyTypeEnum.noWorkflowForm.toString()) ? true
                    : false;
            // 获取打印模板
            if (processForm != null) {
                printProcessForm = processFormService.getModelByParentFormId(formId,
                        FormTypeEnum.PrintExcelForm.toString());
            }

            // 获取权限
            if (applyType.equalsIgnoreCase(ApplyTypeEnum.noWorkflowForm.toString())) {
                formPermission = formPermissionService.getModelByFormKeyRightType(formKey,
                        ApplyTypeEnum.noWorkflowForm.toString());
                // 获取权限项
                if (formPermission != null) {
                    listFieldPermission = fieldPermissionService.getListByRightId(formPermission.getRightId());
                }
            }

            // 设置值并复制
            processForm.setFormId(newFormId);
            processForm.setFormKey(newFormKey);
            // The copy's name gets the _重命名 suffix and a fresh creation time; its other fields
            // keep the source values.
            processForm.setFormName(processForm.getFormName() + "_重命名");
            processForm.setCreatedTime(DateUtil.getCurrentDate());
            processFormService.create(processForm);

            ///////////////复制打印模板///////////////
            if (printProcessForm != null) {
                // The print template is linked to the copy through the new parent form id, and it
                // gets its own new id and suffixed key.
                printProcessForm.setParentFormId(newFormId);
                printProcessForm.setFormId(Guid.getNewGuid());
                String newPrintFormKey = printProcessForm.getFormKey() + "_C"
                        + StringUtil.getRandomCodeStr(4);
                printProcessForm.setFormKey(newPrintFormKey);
                printProcessForm.setCreatedTime(DateUtil.getCurrentDate());
                processFormService.create(printProcessForm);
            }

            // Permissions are copied only for non-workflow forms, and the copy gets the new right
            // id so it belongs to the new form key.
            if (isNoWorkflowForm && formPermission != null) {
                formPermission.setRightId(newRightId);
                formPermission.setFormKey(newFormKey);
                formPermission.setCreatedTime(DateUtil.getCurrentDate());
                formPermissionService.create(formPermission);
            }

            if (isNoWorkflowForm && formPermission != null && CollectionUtil.isNotNullOrWhiteSpace(listFieldPermission)) {
                for (FieldPermission fieldPermission : listFieldPermission) {
                    // Each field permission moves to the new right id and gets a new item id, so
                    // it is inserted as a new row rather than overwriting the source.
                    fieldPermission.setRightId(newRightId);
                    fieldPermission.setRightItemId(Guid.getNewGuid());
                    fieldPermission.setCreatedTime(DateUtil.getCurrentDate());
                    fieldPermissionService.create(fieldPermission);
                }
            }
            JsonHelper.write(response, JsonHelper.outResult(true, "复制成功"));
        } catch (Exception e) {
            JsonHelper.write(response, JsonHelper.outResult(false, e.toString()));
            // Rethrowing after the error response lets the transactional boundary see the failure
            // and roll back the rows already created in this method.
            throw e;
        }
    }


    /**
     * 获取当前表单自定按案内容
     *
     * @param request
     * @param response
     */
    @RequestMapping("getBoSubTableCustButtonJson")
    public void getFormSubTableCustButtonPermissionPageData(HttpServletRequest request, HttpServletResponse response) {
        String boId = WfWebHelper.query("boId");
        // The business object's rule options hold both button settings.
        BusObject bObject = smartFormApiService.getModelByBusObjectId(boId);
        String options = bObject.getRuleOptions();
        // Each button set is read from its own rule option in the business object's options. A
        // missing rule leaves an empty string instead of an array.
        IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formSubTableCustButton, options);
        String operationCustomButton = "";
        if (option != null) {
            FormCustButtonOption formCustButtonOption = (FormCustButtonOption) option;
            operationCustomButton = formCustButtonOption.getButtonJson();
        }
        option = BoOptionUtil.getImplOption(BoRuleCode.formSubTableToolbarCustButton, options);
        String toolBarCustomButton = "";
        if (option != null) {
            FormCustButtonOption formCustButtonOption = (FormCustButtonOption) option;
            toolBarCustomButton = formCustButtonOption.getButtonJson();
        }
        JSONObject jObject = new JSONObject();
        // Non-empty button JSON is parsed so the client receives a JSON array. An empty setting is
        // sent as "".
        jObject.put("operationCustomButton",
                StringUtil.isNotEmpty(operationCustomButton) ? JSONArray.parse(operationCustomButton) : "");
        jObject.put("toolBarCustomButton",
                StringUtil.isNotEmpty(toolBarCustomButton) ? JSONArray.parse(toolBarCustomButton) : "");
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }



    /**
     * 数据建模表单定义下载
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("downLoadFormDef")
    public void downLoadFormDef(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String formDefId = WebHelper.query("FormDefId");
        FormDef def = formDefService.getModelByFormDefId(formDefId);
        // The export wraps the definition in an mibenex root element. uploadImportFormDefXml reads
        // the FormDef under this root, and rejects an upload that is exactly this wrapper with
        // nothing inside.
        String content = "<mibenex>" + workflowImportExport.getFormDefXml(formDefId) + "</mibenex>";
        // The download name is the definition name after the 【数据建模】 label, with .xml appended.
        String saveAsName = "【数据建模】" + def.getFormDefName() + ".xml";
        FileDownUtil.downloadFileByContent(response, saveAsName, content);
    }

    /**
     * 上传表单定义
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("uploadImportFormDefXml")
    public void uploadImportFormDefXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The request must be multipart, because the cast fails otherwise.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String deployType = WebHelper.query("deployType", "OriAdd");// 部署模式
        String jsonResult = "";
        if (fileUpload != null && !fileUpload.isEmpty()) {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                int dotIndex = uploadFileName == null ? -1 : uploadFileName.lastIndexOf(".");
                String fileExtension = dotIndex > -1 ? uploadFileName.substring(dotIndex) : "";
                // The extension is the text from the last dot, compared case-insensitively, so
                // "a.XML" passes and a name without a dot fails.
                if (!fileExtension.toLowerCase().equals(".xml")) {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                PureFormDef processFormDef = new PureFormDef();
                // The file bytes are decoded as UTF-8 whatever encoding the XML declares.
                String xml = new String(fileUpload.getBytes(), "UTF-8");
                // Only text equal to this empty wrapper, ignoring case, is refused here.
                // Whitespace or a declaration around it lets the text through to the next check.
                if (xml.equalsIgnoreCase("<f2bpm></f2bpm>")) {
                    jsonResult = JsonHelper.outResult(false, "上传的数据建模内容不能为空");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The content must contain a FormDef element. Content that contains
                // mibenexOneStation is rejected even if it also has a FormDef.
                if (xml.indexOf("<FormDef") == -1 || xml.indexOf("<mibenexOneStation") > -1) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上“数据建模”的XML文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // A fresh id and a timestamp-based key are always generated, and the import
                // service receives them together with the deploy mode, which defaults to "OriAdd".
                String newFormDefIdOfCopyAdd = Guid.getNewGuid();
                String newFormDefKeyOfCopyAdd = DateUtil.getCurrentDateTimeSSS();
                // The upload is parsed as XML only after the string checks above pass. A malformed
                // document throws here and is reported as an import exception.
                Document doc = parseUploadedXml(xml);
                // Only the first FormDef child of the root is imported. If the root has no FormDef
                // child, element() returns null and the resulting exception is reported by the
                // catch below.
                String formDefXml = doc.getRootElement().element("FormDef").asXML();
                // The import service receives the deploy mode, the XML of the first FormDef, the
                // new id and key, and the current user.
                ObjectResult objectResult = workflowImportExport.saveImportFormDefXml(deployType, formDefXml,
                        newFormDefIdOfCopyAdd, newFormDefKeyOfCopyAdd, WebHelper.getCurrentUser());
                boolean success = objectResult.getSuccess();
                if (!success) {
                    // This marks the surrounding transaction for rollback without throwing, so any
                    // partial import is undone while the failure message is still written
                    // normally.
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    jsonResult = JsonHelper.outResult(false, "导入失败" + objectResult.returnMsg.toString());
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                if (success) {
                    jsonResult = JsonHelper.outResult(true, "导入成功");
                } else {
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    jsonResult = JsonHelper.outResult(false, "导入失败：" + objectResult.returnMsg.toString());
                }
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入异常" + ex.toString());
                LogUtil.writeLog(ex.toString(), this.getClass());
                JsonHelper.write(response, jsonResult);
                // The error JSON is written before the exception is rethrown, so the client gets a
                // message even though the exception propagates.
                throw ex;
            }
        } else {
            jsonResult = JsonHelper.outResult(false, "请上传表单定义的Xml文件");
        }
        // Non-throwing paths that did not already return write their single result here.
        JsonHelper.write(response, jsonResult);
    }






    /**
     * Disabling external general and parameter entities and external DTD loading means the
     * uploaded text is parsed on its own, and the parser never fetches content that the document
     * references from outside it.
     */
    private Document parseUploadedXml(String xml) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(xml));
    }

    /**
     * 导出在线表格的json数据到excel当中
     * data 在线表格的json数据
     *
     * @param request
     * @param response
     */
    @RequestMapping("downloadOnlineExcelJsonToExcelFile")
    public void downloadOnlineExcelJsonToExcelFile(HttpServletRequest request, HttpServletResponse response) {
        // The online sheet JSON is converted and streamed to the response by OnlineExcelUtil.
        String data = WebHelper.query("data");
        OnlineExcelUtil.exportJsonObjToExcel(data, response);
    }

    /**
     * 导入Excel文件并转换为json数据
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @Transactional
    @RequestMapping("convertImportExcelToJson")
    public void convertImportExcelToJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String lastColumnABC = WebHelper.query("lastColumnABC");// 最后一列的列字母
        String jsonResult = "";
        if (fileUpload != null && !fileUpload.isEmpty()) {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                int dotIndex = uploadFileName == null ? -1 : uploadFileName.lastIndexOf(".");
                String fileExtension = dotIndex > -1 ? uploadFileName.substring(dotIndex) : "";
                // Only .xlsx is accepted, compared case-insensitively, so .xls files are rejected.
                if (!fileExtension.toLowerCase().equals(".xlsx")) {
                    jsonResult = JsonHelper.outResult(false, "上传的.xlsx文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                InputStream fileStream = fileUpload.getInputStream();

                // lastColumnABC is the letter of the last column to read, as given by the caller.
                String data = OnlineExcelUtil.excelToJson(fileStream, lastColumnABC, false);
                // The parsed sheet is returned as the message of a success result.
                jsonResult = JsonHelper.outResult(true, data);
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(), this.getClass());
                throw ex;
            }
        } else {
            jsonResult = JsonHelper.outResult(false, "请上传Excel表格文件");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("downloadExcelDemoFiles")
    public void downloadExcelDemoFiles(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // Both parameters default to empty strings.
            String templateName = WebHelper.query("templateName", "");
            String fielName = WebHelper.query("fileName", "");
            // 只允许读取示例模板目录下的文件
            if (templateName != null && templateName.contains("..")) {
                // A templateName containing ".." ends the request without writing anything.
                return;
            }
            // The file is looked up under template/onlineExcelDemo/. The download name comes
            // separately from the fileName parameter.
            byte[] inputStream = AppUtil.getResourceByte("template/onlineExcelDemo/" + templateName);
            FileDownUtil.downloadFileByByte(response, fielName, inputStream);
        } catch (RuntimeException ex) {
            // Runtime failures are logged and rethrown, and no JSON result is written for them.
            LogUtil.writeLog(ex.toString(), this.getClass());
            throw ex;
        }
    }
}
